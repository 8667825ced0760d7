/*
 * Wraps another action and forwards each tick, pause and resume to it; duration is
 * Integer.MAX_VALUE, which wins the longest-duration pick in ParallelAction.
 */
package unnamed;

/*

 @name           : ForeverAction.java
 @desc           : Repeat an action forever.

*/

public final class ForeverAction
    extends TimedAction {

    private TimedAction inner = null;

    public static final ForeverAction create(TimedAction inner) {
        return new ForeverAction(inner);
    }

    public final void pause() {
        paused = true;
        inner.pause();
    }

    public final void resume() {
        paused = false;
        inner.resume();
    }

    public final void update(Node child, long delta) {
        // Its own done flag is never set, so it never finishes; an inner action such as
        // DelayAction restarts itself on the tick after it completes.
        inner.update(child, delta);
    }

    public final TimedAction copy() {
        return create(inner.copy());
    }

    private ForeverAction(TimedAction inner) {
        this.inner = inner;
        duration   = Integer.MAX_VALUE;
    }
}
