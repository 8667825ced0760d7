/*
 * Runs a parameterless task as an action: each update runs target once and marks the action done,
 * so containers treat it as a step that finishes in the tick it starts.
 */
package unnamed;

/*

 @name           : InvokeAction.java
 @desc           : Run a task in action form.

*/

public final class InvokeAction
extends TimedAction {

    private Task target = null;

    public static final InvokeAction create(Task target) {
        return new InvokeAction(target);
    }

    public final void update(Node child, long delta) {
        target.run();
        done = true;
    }

    public final TimedAction copy() {
        return create(target);
    }

    private InvokeAction(Task target) { this.target = target; }
}
