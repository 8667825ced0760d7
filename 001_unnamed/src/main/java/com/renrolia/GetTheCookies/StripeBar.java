package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.ColorRect;
import unnamed.Game;
import unnamed.Point;

/**
 * Rectangle filled with alternating vertical stripes in two colors.
 */
public final class StripeBar extends ColorRect
{
    private static final int[] stripeColors = { 0xfcd875, 0xea8b02 };
    private Point offset = new Point();
    private int stripeSpacing;

    public StripeBar(int width, int height, int stripeSpacing)
    {
        super(width, height, 16711680);
        this.stripeSpacing = stripeSpacing;
    }

    public final void draw(Graphics context)
    {
        Game.setClip(context, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);

        getWorldPosition(offset);

        // Stripe width and height are scaled by percentages; dividing by 100/anchor relies on
        // integer division, so anchors above 100 would divide by zero.
        int dx = this.stripeSpacing * scale.x;
        int height = this.height * scale.y;

        if (this.visible)
        {
            offset.x -= (anchor.x == 0 ? 0 : dx / (100 / anchor.x));
            offset.y -= (anchor.y == 0 ? 0 : height / (100 / anchor.y));
        }

        int length = this.stripeColors.length;
        int i = 0;
        // The loop includes the last stripe start even when it lies at width, so it can draw one
        // stripe past the edge.
        for (int x = 0; x <= this.width; x += this.stripeSpacing)
        {
            context.setColor(this.stripeColors[i++ % length] | this.color);
            context.fillRect(offset.x + x, -offset.y - height, dx, height);
        }
    }
}
