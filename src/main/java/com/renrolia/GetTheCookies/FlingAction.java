package com.renrolia.GetTheCookies;

// Crumb fling when the cookie is lost: the node is thrown with velocity (velocityX, velocityY)
// px per 100 ms step and then pulled down by gravity px per step per step (world y points up).

import unnamed.Node;
import unnamed.Point;
import unnamed.TimedAction;

final class FlingAction extends TimedAction {

    private final int velocityX;
    private final int velocityY;
    private final int gravity;

    private final Point startPoint = new Point();

    FlingAction(int velocityX, int velocityY, int gravity) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.gravity   = gravity;
        // Long enough for any crumb to leave the screen.
        duration  = 3000;
    }

    /**
     * The first update, or one after the action has finished, records the start position and
     * restarts the clock. A rerun therefore throws from wherever the node is at that moment.
     */
    public final void update(Node child, long delta) {

        if (done || !started) {
            started = true;
            done    = false;
            startPoint.copyFrom(child.position);
            elapsed = 0;
        } else {
            elapsed += delta;
        }

        // With t = elapsed / 100: x = velocityX*t, y = velocityY*t - gravity*t*t/2.
        child.position.x = startPoint.x + (int) (velocityX * elapsed / 100);
        // For example, velocityY 30, gravity 20 and 1000 ms elapsed give (6000000 - 20000000) /
        // 20000 = -700, matching 30*10 - 20*100/2.
        child.position.y = startPoint.y + (int) ((velocityY * elapsed * 200 - gravity * elapsed * elapsed) / 20000);

        super.update(child, delta);
    }

    /**
     * The copy starts with a fresh start point, which is recorded on its first update.
     */
    public final TimedAction copy() {
        return new FlingAction(velocityX, velocityY, gravity);
    }
}
