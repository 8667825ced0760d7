package unnamed;

/*

 @name           : CallAction.java
 @desc           : Call a node with a consumer in action form.

*/

public final class CallAction
    extends TimedAction {

    private LoadListener target = null;

    public static final CallAction create(LoadListener target) {
        return new CallAction(target);
    }

    /**
     * Hands the node to the consumer once per update and finishes immediately; duration stays 0.
     */
    public final void update(Node child, long delta) {
        target.onLoaded(child);
        done = true;
    }

    /**
     * The copy shares the same consumer object.
     */
    public final TimedAction copy() {
        return create(target);
    }

    private CallAction(LoadListener target) { this.target = target; }
}
