/*
 * Fades a node's opacity up to 255 over a duration. The starting tick captures the current
 * opacity. Later ticks add delta and derive an offset through the scratch Interpolator from
 * elapsed, the easing factor and the opacity span, and the base update ends the action at
 * duration.
 */
package unnamed;

/*

 @name           : FadeInAction.java
 @desc           : Fades in a node.

*/

public final class FadeInAction
    extends TimedAction {

    private int startAlpha = 0;
    private int endAlpha   = 255;

    public static final FadeInAction create(long duration) {
        return new FadeInAction(duration);
    }

    private Interpolator easing  = new Interpolator();
    private Interpolator scratch = new Interpolator();

    public final void update(Node child, long delta) {

        if (done || !started) {
            started    = true;
            done       = false;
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

            // Past the end, opacity is set to exactly 255 rather than to the interpolated value.
            child.setOpacity(endAlpha);

        }

        super.update(child, delta);
    }

    public final TimedAction copy() {
        return create(duration);
    }

    private FadeInAction(long time) {

        // Without timing, the fade completes immediately.
        if (!Game.timingEnabled)
           time = 0;

        duration = time;

        // With timing disabled, duration is 0, so the first tick, with elapsed 0, goes straight to
        // 255.
        easing.set(time);
        easing.multiply(Interpolator.IDENTITY);
        easing.invert();

    }
}
