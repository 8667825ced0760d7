package unnamed;

public class MenuItem extends Node {
    public boolean selected = false;
    Node target = null;
    boolean pressed = false;
    public boolean enabled = true;
    private Task listener = null;

    public MenuItem() {
    }

    /**
     * Registers with the touch dispatcher before children enter, so this item is a handler before any
     * child's onEnter runs.
     */
    public void onEnter() {
        TouchDispatcher.getInstance().addHandler(this);
        super.onEnter();
    }

    public void onExit() {
        super.onExit();
        // Unregisters only after children have exited, mirroring the order in onEnter.
        TouchDispatcher.getInstance().removeHandler(this);
    }

    protected final boolean isPressed() { return pressed; }

    // notifies the target that this item was activated
    public void activate() {
        if (target != null)
            target.onItemActivated(this);
    }
}
