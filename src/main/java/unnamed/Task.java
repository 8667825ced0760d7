package unnamed;

// A piece of work run later, e.g. by InvokeAction.
public interface Task {
    /**
     * Takes and returns nothing, so the implementation must hold any state it needs.
     */
    void run();
}
