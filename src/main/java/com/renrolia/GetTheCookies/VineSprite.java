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
	
	public VineSprite(final int hookGenId, ActorGroup scene, final boolean isUpSideDown) {
		super(hookGenId, scene);
		flipped = isUpSideDown;
		// The outline needs two points per segment plus one closing pair. The precedence is
		// (length + 1) << 1, so 5 segments give 12 entries.
		xs = new int[ropes.length + 1 << 1];
		ys = new int[ropes.length + 1 << 1];
		// segmentSize becomes 0 here, as edgeInset is 2.
		segmentSize -= edgeInset;
	}

	public final void replaceRope(int hitPoints) {
		// The argument is ignored. A cut vine always blinks for 1000 ms.
		super.replaceRope(1000);
	}
	
	// To avoid overhead we share path between all the vines.
	private static Interpolator sharedPath = new Interpolator();

	public final void draw(Graphics g) {
		if ( timed ) {
			final long current = Director.now;
			// Blinking stops once blinkEndTime passes. On tablets the visibility is not toggled.
			if (current > blinkEndTime) {
				sortChildren();
			} else {
				if (!Game.tabletMode) {
					if (nextBlinkTime <= current) {
						nextBlinkTime = current + blinkInterval;
						visible2 = !visible2;
					}
				}
			}
			if (!visible2) {
				return;
			}
		}
		
		VineSprite self = this;
		RopeLayer base = this;
		// The path is shared by all vines, so it must be reset before each paint.
		sharedPath.set( base.ropes.length );
		sharedPath.invert();
		final ActorGroup scene = self.world;
		int i;
		int leftOffset;
				
		for ( i = 0; i < base.ropes.length; ++i ) {
			self.segment.set( i );
			self.segment.multiply(sharedPath);
			self.segment.scale( self.segmentSize );
			leftOffset = self.segmentSize - self.segment.value() + self.edgeInset;
			if( self.flipped ) {
				self.xs[ i ] =  base.ropes[ i ].getBodyA().getPosition().getX() - leftOffset + scene.clock.x;
				self.ys[ i ] =  -(base.ropes[ i ].getBodyA().getPosition().getY() + scene.clock.y); 
			} else {
				self.xs[ i ] =  base.ropes[ i ].getBodyA().getPosition().getX() - leftOffset;
				self.ys[ i ] =  -base.ropes[ i ].getBodyA().getPosition().getY(); 
			}
			// Mirrored points fill the array from the end, so the polygon runs down one side and
			// back up the other.
			self.xs[ self.xs.length - i - 1 ] = self.xs[ i ] + ( leftOffset << 1 );
			self.ys[ self.ys.length - i - 1 ] = self.ys[ i ];
			if( !self.flipped ) {
				// In the unflipped case the y values are negated twice, leaving the raw pixel y.
				self.ys[ self.ys.length - i - 1 ] = self.ys[ i ] = -self.ys[ i ];
			}
		}

		// plus 1 extra segment so we could close the shape
		if( self.flipped ) {
			// i equals ropes.length here, so the last segment's second body closes the shape at
			// index i, and the next entry completes the pair.
			self.xs[ i ] = base.ropes[ i - 1 ].getBodyB().getPosition().getX()  - self.edgeInset + scene.clock.x;
			self.ys[ i ] = -(base.ropes[ i - 1 ].getBodyB().getPosition().getY() + scene.clock.y);
		} else {
			self.xs[ i ] = base.ropes[ i - 1 ].getBodyB().getPosition().getX()  - self.edgeInset;
			self.ys[ i ] = -base.ropes[ i - 1 ].getBodyB().getPosition().getY();
		}
		self.xs[ i + 1 ] = self.xs[ i ] + ( self.edgeInset << 1 );
		self.ys[ i + 1 ] = self.ys[ i ];
		if( !self.flipped ) {
			self.ys[ i + 1 ] = self.ys[ i ] = -self.ys[ i ];
		}

		g.setClip( 0, -Game.screenHeight, Game.screenWidth, Game.screenHeight ); 
		g.setColor( 0xffffff | color );
		Rotation.fillPolygon( g, self.xs, self.ys );

		// Draw outline
		g.setColor( 0x915e36 | color );
		final int last = self.xs.length - 1;
		for ( int n = 0; n < last; ++n ) {
			g.drawLine( self.xs[ n ], self.ys[ n ], self.xs[ n + 1 ], self.ys[ n + 1 ] );
		}
		// This draws the closing edge back to the first point.
		g.drawLine( self.xs[ last ], self.ys[ last ], self.xs[ 0 ], self.ys[ 0 ] );
	}
	
}
