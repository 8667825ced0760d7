/*
 * Draws a rope as one closed polygon built from the positions of its segment joints, filled and
 * then outlined in brown. Each segment adds a point beside its body A and a matching point on the
 * other side at the mirrored array index. The last segment's body B gives the middle pair, so the
 * arrays form a single loop. While blinking, draw toggles visibility and removes the rope from the
 * world once the blink time has passed.
 */
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Director;
import unnamed.Game;
import unnamed.Interpolator;
import unnamed.Rotation;

public final class RopeRenderer extends RopeLayer
{
    private Interpolator segmentPath;
    private int segmentLength;
    private int halfWidth;
    private int[] xPoints;
    private int[] yPoints;
    private boolean mirrored;
    /**
     * Static scratch Interpolator that is reset at each draw and shared by all renderers.
     */
    private static Interpolator sharedPath;

    public RopeRenderer(int segmentCount, GameWorld group, boolean mirrored)
    {
        super(segmentCount, group);

        segmentPath = new Interpolator();
        segmentLength = 2;
        halfWidth = 2;

        this.mirrored = mirrored;
        // One point per side for each segment plus the end pair: 5 segments give 12 entries, with
        // segment points at 0-4 and 7-11 and the end pair at 5 and 6.
        xPoints = new int[(ropes.length + 1) << 1];
        yPoints = new int[(ropes.length + 1) << 1];
        // This leaves segmentLength at 2 - 2 = 0.
        segmentLength -= halfWidth;
    }

    public final void cut(int duration)
    {
        // The duration argument is ignored; 1000 is always passed on.
        super.cut(1000);
    }

    public final void draw(Graphics context)
    {
        if (blinking)
        {
            long now = Director.now;
            // Once the blink period is over, the rope leaves the world and the screen; until then
            // visibility toggles at each interval, except on tablets.
            if (now > blinkEndTime) { removeFromWorld(); }
            else if (!Game.tabletMode && nextBlinkTime <= now)
            {
                nextBlinkTime = now + blinkInterval;
                blinkShown = !blinkShown;
            }
            // Returning here skips the whole polygon for the hidden half of the blink.
            if (!blinkShown) { return; }
        }

        int i;

        sharedPath.set(ropes.length); sharedPath.invert();

        for (i = 0; i < ropes.length; i++)
        {
            segmentPath.set(i);
            segmentPath.multiply(sharedPath);
            segmentPath.scale(segmentLength);

            // The side offset for each point comes from segmentPath, built from i and the inverse
            // of the segment count, plus halfWidth.
            int sideOffset = segmentLength - segmentPath.value() + halfWidth;

            if (mirrored)
            {
                // When mirrored, the world offset is added to each point.
                xPoints[i] = ropes[i].getBodyA().getPosition().getX() - sideOffset + world.offset.x;
                yPoints[i] = -(ropes[i].getBodyA().getPosition().getY() + world.offset.y);
            }
            else
            {
                xPoints[i] = ropes[i].getBodyA().getPosition().getX() - sideOffset;
                yPoints[i] = -ropes[i].getBodyA().getPosition().getY();
            }

            // The matching point on the other side goes at the mirrored array index, sideOffset*2
            // to the right, so the outline runs down one side and back up the other.
            xPoints[xPoints.length - i - 1] = xPoints[i] + (sideOffset << 1);
            yPoints[yPoints.length - i - 1] = yPoints[i];

            if (!mirrored)
            {
                // Without mirroring the two negations cancel, so both points keep the body's own
                // y.
                yPoints[yPoints.length - i - 1] = yPoints[i] = -yPoints[i];
            }
        }

        if (mirrored)
        {
            // After the loop i equals the segment count, so this needs at least one segment; the
            // end pair sits halfWidth to each side of the last segment's body B.
            xPoints[i] = ropes[i - 1].getBodyB().getPosition().getX() - halfWidth + world.offset.x;
            yPoints[i] = -(ropes[i - 1].getBodyB().getPosition().getY() + world.offset.y);
        }
        else
        {
            xPoints[i] = ropes[i - 1].getBodyB().getPosition().getX() - halfWidth;
            yPoints[i] = -ropes[i - 1].getBodyB().getPosition().getY();
        }

        xPoints[i + 1] = xPoints[i] + (halfWidth << 1);
        yPoints[i + 1] = yPoints[i];

        if (!mirrored)
        {
            yPoints[i + 1] = yPoints[i] = -yPoints[i];
        }

        // Clips to the screen rectangle from y = -screenHeight up to 0.
        context.setClip(0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);

        context.setColor(0xffffff | this.color);
        Rotation.fillPolygon(context, xPoints, yPoints);

        context.setColor(0x915e36 | this.color);
        int last = xPoints.length - 1;
        // Draws the outline edges between consecutive points; the line after the loop closes it
        // back to point 0.
        for (int j = 0; j < last; j++)
        {
            context.drawLine(xPoints[j], yPoints[j], xPoints[j + 1], yPoints[j + 1]);
        }
        context.drawLine(xPoints[last], yPoints[last], xPoints[0], yPoints[0]);
    }

    static
    {
        sharedPath = new Interpolator();
    }
}
