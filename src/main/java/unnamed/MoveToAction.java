/*
 * Moves a node to an absolute target point over a duration. The starting tick records the
 * position. Later ticks interpolate x and y toward the target through the scratch Interpolator and
 * the easing factor, and the base update ends the action when elapsed reaches duration.
 */
package unnamed;

/*

 @name           : MoveToAction.java
 @desc           : Moves a node to a specified location.

*/

public final class MoveToAction
    extends TimedAction {

    private Point targetPoint = null;
    private Point startPoint  = new Point();

    public static final MoveToAction create(Point point, long duration) {
        return new MoveToAction(point, duration);
    }

    private Interpolator easing  = new Interpolator();
    private Interpolator scratch = new Interpolator();

    /**
     * easing is derived from duration, so both change together here; the constructor uses this
     * same path.
     */
    public final void setDuration(long duration) {
        this.duration = duration;
        easing.set(duration);
        easing.multiply(Interpolator.IDENTITY);
        easing.invert();
    }

    public final void update(Node node, long delta) {

        if (done || !started) {
            started = true;
            done    = false;
            // The target stays fixed, so a rerun from a new position still ends at targetPoint.
            startPoint.copyFrom(node.position);
            elapsed = 0;
        } else {
            elapsed += delta;
        }

        if (elapsed < duration) {

            scratch.set(elapsed);
            scratch.multiply(easing);
            scratch.scale(targetPoint.x - startPoint.x);
            scratch.multiply(Interpolator.IDENTITY);

            node.position.x = startPoint.x + scratch.value();

            scratch.set(elapsed);
            scratch.multiply(easing);
            scratch.scale(targetPoint.y - startPoint.y);
            scratch.multiply(Interpolator.IDENTITY);

            node.position.y = startPoint.y + scratch.value();

        } else {
            // Past the end, the node is placed exactly at targetPoint.
            node.setPosition(targetPoint);
        }

        super.update(node, delta);
    }

    public final TimedAction copy() {
        return create(targetPoint.copy(), duration);
    }

    private MoveToAction(Point point, long duration) {
        targetPoint = point;
        setDuration(duration);
    }
}
