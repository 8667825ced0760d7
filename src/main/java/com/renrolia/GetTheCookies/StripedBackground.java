package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.ColorRect;
import unnamed.Game;
import unnamed.Point;

public final class StripedBackground extends ColorRect {
	
	private static final int [] 
	    stripeColors = {
	    	0xFCD875,
	    	0xEA8B02,
	};
	
	private Point origin = new Point();
	
	/**
	 * Constructs a striped background.
	 * @param width the width of the area.
	 * @param height the height of the area.
	 * @param stripeStep the size in pixels of the stripes.
	 */
	public StripedBackground(int width, int height,  int stripeStep) {
		super( width, height, 0x00ff0000 );
		this.stripeStep = stripeStep;
	}
	
	public final void draw(Graphics g) {
		Game.setClip( g, 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight );
		getWorldPosition( origin );
		final int 
			stripeWidth = stripeStep * scale.x,
			stripeHeight = height * scale.y;
		if( useAnchor ) {
			// The anchor is a percentage: an anchor of 50 gives stripeWidth / 2.
			origin.x -= stripeWidth * anchor.x / 100;
			origin.y -= stripeHeight * anchor.y / 100;
		}
		final int stripeColorsCount = stripeColors.length;
		int stripeIndex = 0;
		// This uses <= so a partial stripe covers the right edge, and the two colors alternate.
		for (int offset = 0; offset <= width * scale.x; offset += stripeWidth) {
			g.setColor( stripeColors[ stripeIndex++ % stripeColorsCount ] | color );
			// Y is drawn upward from a negated origin, the same as the clip set above.
			g.fillRect( origin.x + offset, -origin.y - stripeHeight, stripeWidth, stripeHeight );
		}
	}
	
	private int stripeStep;
	
}
