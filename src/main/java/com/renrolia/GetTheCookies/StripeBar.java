/*
 * Draws a bar of stripes alternating between two fixed colours, each stripe stripeSpacing *
 * scale.x wide and height * scale.y tall, starting from the node's world position.
 */
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.ColorRect;
import unnamed.Game;
import unnamed.Point;

public final class StripeBar extends ColorRect
{
    private static final int[] stripeColors = { 0xfcd875, 0xea8b02 };
    private Point offset = new Point();
    private int stripeSpacing;

    public StripeBar(int width, int height, int stripeSpacing)
    {
        super(width, height, 0xff0000);
        this.stripeSpacing = stripeSpacing;
    }

    public final void draw(Graphics context)
    {
        Game.setClip(context, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight);

        getWorldPosition(offset);

        // Stripe width and height are scaled; the anchor shifts by a percentage of them.
        int stripeWidth = this.stripeSpacing * scale.x;
        int scaledHeight = this.height * scale.y;

        if (this.useAnchor)
        {
            // The anchor shift is a percentage of one stripe width and of the scaled height:
            // anchor.x 50 with 8-wide stripes moves the bar left by 4.
            offset.x -= stripeWidth * anchor.x / 100;
            offset.y -= scaledHeight * anchor.y / 100;
        }

        int length = stripeColors.length;
        int i = 0;
        // The loop runs while x <= width * scale.x, so the last stripe can reach past the end:
        // width 10 with spacing 4 draws stripes at 0, 4 and 8.
        for (int x = 0; x <= this.width * scale.x; x += stripeWidth)
        {
            context.setColor(stripeColors[i++ % length] | this.color);
            context.fillRect(offset.x + x, -offset.y - scaledHeight, stripeWidth, scaledHeight);
        }
    }
}
