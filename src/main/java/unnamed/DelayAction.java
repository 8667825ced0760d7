/*
 * Waits a fixed number of milliseconds without touching the node; ticks add delta to elapsed, and
 * the base update marks the action done once elapsed reaches duration.
 */
package unnamed;

/*

 @name           : DelayAction.java
 @desc           : Delays stuff.

*/

public final class DelayAction
    extends TimedAction {

    public static final DelayAction create(long timems) {
        return new DelayAction(timems);
    }

    public final void update(Node child, long delta) {

        // The starting tick drops its delta, so timing begins after it.
        if (done || !started) {
            started = true;
            done    = false;
            elapsed = 0;
        } else {
            elapsed += delta;
        }

        super.update(child, delta);
    }

    public final TimedAction copy() {
        return create(duration);
    }

    private DelayAction(long timems) {
        duration = timems;
    }
}
