package unnamed;

/*

 @name           : CallAction.java
 @desc           : Call a node with a consumer in action form.

*/

public final class CallAction
    extends TimedAction {

    private NodeTask target = null;

    public static final CallAction create(NodeTask target) {
        return new CallAction(target);
    }

    /**
     * Hands the node to the consumer once per update and finishes immediately; duration stays 0.
     */
    public final void update(Node child, long delta) {
        target.run(child);
        done = true;
    }

    /**
     * The copy shares the same consumer object.
     */
    public final TimedAction copy() {
        return create(target);
    }

    private CallAction(NodeTask target) { this.target = target; }
}
