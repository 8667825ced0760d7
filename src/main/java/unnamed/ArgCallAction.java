/*
 * Wraps one callback call as an action: each update passes the node and the stored argument to
 * target.onResult and marks the action done, so a sequence moves past it in the same tick.
 */
package unnamed;

/*

 @name           : ArgCallAction.java
 @desc           : Call a node with a setter and an argument.

*/

public final class ArgCallAction
    extends TimedAction {

    private NodeCallback target   = null;
    private Object argument = null;

    public final static ArgCallAction create(NodeCallback target, Object argument) {
        return new ArgCallAction(target, argument);
    }

    public final void update(Node child, long delta) {
        target.onResult(child, argument);
        done = true;
    }

    public final TimedAction copy() {
        return create(target, argument);
    }

    private ArgCallAction(NodeCallback target, Object argument) {
        this.target = target;
        this.argument = argument;
    }
}
