package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Director;
import unnamed.Game;
import unnamed.Interpolator;
import unnamed.Rotation;

/**
 * Draws the rope chain as a filled polygon with an outline.
 */
public final class RopeRenderer extends RopeLayer
{
    private Interpolator segmentPath;
    private int segmentLength;
    private int halfWidth;
    private int[] xPoints;
    private int[] yPoints;
    private boolean mirrored;
    private static Interpolator sharedPath;

    public RopeRenderer(int color, ActorGroup group, boolean orientation)
    {
        super(color, group);

        segmentPath = new Interpolator();
        segmentLength = 2;
        halfWidth = 2;
        mirrored = false;

        this.mirrored = orientation;
        // Two points per rope joint plus two for the final end, one down each side of the rope.
        xPoints = new int[(ropes.length + 1) << 1];
        yPoints = new int[(ropes.length + 1) << 1];
        // With both values at 2, segmentLength becomes 0.
        segmentLength -= halfWidth;
    }

    public final void replaceRope(int color)
    {
        // The color argument is ignored; 1000 is always passed on.
        super.replaceRope(1000);
    }

    public final void draw(Graphics context)
    {
        if (timed)
        {
            long now;
            // Once the blink period is over, the rope leaves the world and the screen; until then
            // visibility toggles at each interval, except on tablets.
            if ((now = Director.now) > blinkEndTime) { sortChildren(); }
            else if (!Game.tabletMode && nextBlinkTime <= now)
            {
                nextBlinkTime = now + blinkInterval;
                visible2 = !visible2;
            }
            if (!visible2) { return; }
        }

        RopeLayer ropeLayer = this;
        RopeRenderer renderer = this;

        int i, i1;

        sharedPath.set(ropeLayer.ropes.length); sharedPath.invert();

        for (i = 0; i < ropeLayer.ropes.length; i++)
        {
            renderer.segmentPath.set(i);
            renderer.segmentPath.multiply(sharedPath);
            renderer.segmentPath.scale(renderer.segmentLength);

            i1 = renderer.segmentLength - renderer.segmentPath.value() + renderer.halfWidth;

            if (renderer.mirrored)
            {
                // When mirrored, the world clock offset is added to each point.
                renderer.xPoints[i] = ropeLayer.ropes[i].getBodyA().getPosition().getX() - i1 + renderer.world.clock.x;
                renderer.yPoints[i] = -(ropeLayer.ropes[i].getBodyA().getPosition().getY() + renderer.world.clock.y);
            }
            else
            {
                renderer.xPoints[i] = ropeLayer.ropes[i].getBodyA().getPosition().getX() - i1;
                renderer.yPoints[i] = -ropeLayer.ropes[i].getBodyA().getPosition().getY();
            }

            // The matching point on the other side goes at the mirrored array index, i1*2 to the
            // right, so the outline runs down one side and back up the other.
            renderer.xPoints[renderer.xPoints.length - i - 1] = renderer.xPoints[i] + (i1 << 1);
            renderer.yPoints[renderer.yPoints.length - i - 1] = renderer.yPoints[i];

            if (!renderer.mirrored)
            {
                // Unmirrored points are negated twice, which restores the original y value.
                renderer.yPoints[renderer.yPoints.length - i - 1] = renderer.yPoints[i] = -renderer.yPoints[i];
            }
        }

        if (renderer.mirrored)
        {
            // After the loop i equals the rope count, so the last rope's end body fills the two
            // middle points.
            renderer.xPoints[i] = ropeLayer.ropes[i - 1].getBodyB().getPosition().getX() - renderer.halfWidth + renderer.world.clock.x;
            renderer.yPoints[i] = -(ropeLayer.ropes[i - 1].getBodyB().getPosition().getY() + renderer.world.clock.y);
        }
        else
        {
            renderer.xPoints[i] = ropeLayer.ropes[i - 1].getBodyB().getPosition().getX() - renderer.halfWidth;
            renderer.yPoints[i] = -ropeLayer.ropes[i - 1].getBodyB().getPosition().getY();
        }

        renderer.xPoints[i + 1] = renderer.xPoints[i] + (renderer.halfWidth << 1);
        renderer.yPoints[i + 1] = renderer.yPoints[i];

        if (!renderer.mirrored)
        {
            renderer.yPoints[i + 1] = renderer.yPoints[i] = -renderer.yPoints[i];
        }

        // The clip covers one screen above the origin, matching the negated y coordinates.
        context.setClip(0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);

        context.setColor(0xffffff | this.color);
        Rotation.fillPolygon(context, xPoints, yPoints);

        context.setColor(0x915e36 | this.color);
        Graphics g = context;
        int[] pts = xPoints; int[] ys = yPoints;
        int lengthD = pts.length - 1;
        int index;
        for (i1 = 0; i1 < lengthD; i1++)
        {
            index = i1 + 1;
            g.drawLine(pts[i1], ys[i1], pts[index], ys[index]);
        }
        // Closes the outline from the last point back to the first.
        g.drawLine(pts[lengthD], ys[lengthD], pts[0], ys[0]);
    }

    static
    {
        sharedPath = new Interpolator();
    }
}
