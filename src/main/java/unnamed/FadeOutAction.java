/*
 * Fades a node's opacity down to 0 over a duration. The starting tick captures the current
 * opacity. Later ticks add delta and derive an offset through the scratch Interpolator from
 * elapsed, the easing factor and the negative opacity span, and the base update ends the action at
 * duration.
 */
package unnamed;

/*

 @name           : FadeOutAction.java
 @desc           : Fades out a node.

*/

public final class FadeOutAction
    extends TimedAction {

    private int startAlpha = 0;
    private int endAlpha   = 0;

    public static final FadeOutAction create(long duration) {
        return new FadeOutAction(duration);
    }

    private Interpolator easing  = new Interpolator();
    private Interpolator scratch = new Interpolator();

    public final void update(Node child, long delta) {

        if (done || !started) {
            started    = true;
            done       = false;
            // Capturing here means a rerun fades from whatever opacity the node has at that
            // moment.
            startAlpha = child.getOpacity();
            elapsed    = 0;
        } else {
            elapsed += delta;
        }

        if (elapsed < duration) {

            scratch.set(elapsed);
            scratch.multiply(easing);
            scratch.scale(endAlpha - startAlpha);
            scratch.multiply(Interpolator.IDENTITY);

            child.setOpacity(startAlpha + scratch.value());

        } else {

            // Past the end, opacity is set to exactly 0 rather than to the interpolated value.
            child.setOpacity(endAlpha);

        }

        super.update(child, delta);
    }

    public final TimedAction copy() {
        return create(duration);
    }

    private FadeOutAction(long time) {

        // Without timing, the fade completes immediately.
        if (!Game.timingEnabled)
           time = 0;

        duration = time;

        easing.set(time);
        easing.multiply(Interpolator.IDENTITY);
        easing.invert();

    }
}
