package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Director;
import unnamed.Game;
import unnamed.Interpolator;
import unnamed.Rotation;

public final class VineSprite extends RopeLayer {
	
	private int 
		xs[],
		ys[];
	
	private Interpolator segment = new Interpolator();
	
	private int 
		segmentSize = 2,
		edgeInset = 2;
	
	/** when set, points are shifted by the scene offset and the y coordinates are not mirrored */
	private boolean flipped = false;
	
	public VineSprite(final int segmentCount, GameWorld scene, final boolean isUpSideDown) {
		super(segmentCount, scene);
		flipped = isUpSideDown;
		// The outline needs two points per segment plus one closing pair. The precedence is
		// (length + 1) << 1, so 5 segments give 12 entries.
		xs = new int[ropes.length + 1 << 1];
		ys = new int[ropes.length + 1 << 1];
		// segmentSize becomes 0 here, as edgeInset is 2.
		segmentSize -= edgeInset;
	}

	public final void cut(int duration) {
		// The argument is ignored. A cut vine always blinks for 1000 ms.
		super.cut(1000);
	}
	
	// To avoid overhead we share path between all the vines.
	private static Interpolator sharedPath = new Interpolator();

	public final void draw(Graphics g) {
		if ( blinking ) {
			final long current = Director.now;
			// Blinking stops once blinkEndTime passes. On tablets the visibility is not toggled.
			if (current > blinkEndTime) {
				removeFromWorld();
			} else {
				if (!Game.tabletMode) {
					if (nextBlinkTime <= current) {
						nextBlinkTime = current + blinkInterval;
						blinkShown = !blinkShown;
					}
				}
			}
			if (!blinkShown) {
				return;
			}
		}
		
		// The path is shared by all vines, so it must be reset before each paint.
		sharedPath.set( ropes.length );
		sharedPath.invert();
		final GameWorld scene = world;
		int i;
		int leftOffset;
				
		for ( i = 0; i < ropes.length; ++i ) {
			segment.set( i );
			segment.multiply(sharedPath);
			segment.scale( segmentSize );
			leftOffset = segmentSize - segment.value() + edgeInset;
			if( flipped ) {
				xs[ i ] =  ropes[ i ].getBodyA().getPosition().getX() - leftOffset + scene.offset.x;
				ys[ i ] =  -(ropes[ i ].getBodyA().getPosition().getY() + scene.offset.y); 
			} else {
				xs[ i ] =  ropes[ i ].getBodyA().getPosition().getX() - leftOffset;
				ys[ i ] =  -ropes[ i ].getBodyA().getPosition().getY(); 
			}
			// Mirrored points fill the array from the end, so the polygon runs down one side and
			// back up the other.
			xs[ xs.length - i - 1 ] = xs[ i ] + ( leftOffset << 1 );
			ys[ ys.length - i - 1 ] = ys[ i ];
			if( !flipped ) {
				// In the unflipped case the y values are negated twice, leaving the raw pixel y.
				ys[ ys.length - i - 1 ] = ys[ i ] = -ys[ i ];
			}
		}

		// plus 1 extra segment so we could close the shape
		if( flipped ) {
			// i equals ropes.length here, so the last segment's second body closes the shape at
			// index i, and the next entry completes the pair.
			xs[ i ] = ropes[ i - 1 ].getBodyB().getPosition().getX()  - edgeInset + scene.offset.x;
			ys[ i ] = -(ropes[ i - 1 ].getBodyB().getPosition().getY() + scene.offset.y);
		} else {
			xs[ i ] = ropes[ i - 1 ].getBodyB().getPosition().getX()  - edgeInset;
			ys[ i ] = -ropes[ i - 1 ].getBodyB().getPosition().getY();
		}
		xs[ i + 1 ] = xs[ i ] + ( edgeInset << 1 );
		ys[ i + 1 ] = ys[ i ];
		if( !flipped ) {
			ys[ i + 1 ] = ys[ i ] = -ys[ i ];
		}

		g.setClip( 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight ); 
		g.setColor( 0xffffff | color );
		Rotation.fillPolygon( g, xs, ys );

		// Draw outline
		g.setColor( 0x915e36 | color );
		final int last = xs.length - 1;
		for ( int n = 0; n < last; ++n ) {
			g.drawLine( xs[ n ], ys[ n ], xs[ n + 1 ], ys[ n + 1 ] );
		}
		// This draws the closing edge back to the first point.
		g.drawLine( xs[ last ], ys[ last ], xs[ 0 ], ys[ 0 ] );
	}
	
}
