/*
 * Moves a node by a fixed offset over a duration. The starting tick records the position and
 * computes the end point from it, so the move is relative to where the node is then. Later ticks
 * interpolate x and y separately through the scratch Interpolator and the easing factor built in
 * the constructor.
 */
package unnamed;

/*

 @name           : MoveByAction.java
 @desc           : Moves a node by a specified amount.

*/

public final class MoveByAction
    extends TimedAction {

    private Point endPoint   = null;
    private Point delta      = null;
    private Point startPoint = new Point();

    public static final MoveByAction create(Point delta, long duration) {
        return new MoveByAction(delta, duration);
    }

    private Interpolator easing  = new Interpolator();
    private Interpolator scratch = new Interpolator();

    public final void update(Node child, long delta) {

        if (done || !started) {
            started = true;
            done    = false;
            startPoint.copyFrom(child.position);
            // Example: a node at (10, 20) with delta (5, -5) gets endPoint (15, 15).
            endPoint = Point.create(startPoint.x + this.delta.x,
                                startPoint.y + this.delta.y);
            elapsed = 0;
        } else {
            elapsed += delta;
        }

        if (elapsed < duration) {

            scratch.set(elapsed);
            scratch.multiply(easing);
            scratch.scale(endPoint.x - startPoint.x);
            scratch.multiply(Interpolator.IDENTITY);

            child.position.x = startPoint.x + scratch.value();

            // The same scratch serves both axes, so y starts again from elapsed.
            scratch.set(elapsed);
            scratch.multiply(easing);
            scratch.scale(endPoint.y - startPoint.y);
            scratch.multiply(Interpolator.IDENTITY);

            child.position.y = startPoint.y + scratch.value();

        } else {

            // The node lands exactly on endPoint; the base update also sets done and clears
            // started.
            done = true;
            child.setPosition(endPoint);

        }

        super.update(child, delta);
    }

    public final TimedAction copy() {
        return create(delta.copy(), duration);
    }

    public final TimedAction reverse() {
        // Negating the offset, so that (5, -5) becomes (-5, 5), moves the node back by the same
        // amount.
        return create(Point.create(-(delta.x), -(delta.y)), duration);
    }

    private MoveByAction(Point delta, long duration) {

        this.duration = duration;
        this.delta    = delta;

        easing.set(duration);
        easing.multiply(Interpolator.IDENTITY);
        easing.invert();
    }
}
