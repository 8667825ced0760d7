package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.EngineCanvas;
import unnamed.Polygons;
import unnamed.SceneDirector;
import unnamed.Taper;

public final class VineSprite extends Rope {
	
	private int 
		xs[],
		ys[];
	
	private Taper segment = new Taper();
	
	private int 
		segmentSize = 2,
		edgeInset = 2;
	
	/** when set, points are shifted by the scene offset and the y coordinates are not mirrored */
	private boolean flipped = false;
	
	public VineSprite(final int hookGenId, GameScene scene, final boolean isUpSideDown) {
		super(hookGenId, scene);
		flipped = isUpSideDown;
		// The outline needs two points per segment plus one closing pair. The precedence is
		// (length + 1) << 1, so 5 segments give 12 entries.
		xs = new int[segments.length + 1 << 1];
		ys = new int[segments.length + 1 << 1];
		// segmentSize becomes 0 here, as edgeInset is 2.
		segmentSize -= edgeInset;
	}

	public final void setHitPoints(int hitPoints) {
		// The argument is ignored. Vines always get 1000 hit points.
		super.setHitPoints(1000);
	}
	
	// To avoid overhead we share path between all the vines.
	private static Taper sharedPath = new Taper();

	public final void paint(Graphics g) {
		if ( blinking ) {
			final long current = SceneDirector.currentTime;
			// Blinking stops once blinkEnd passes. On tablets the visibility is not toggled.
			if (current > blinkEnd) {
				stopBlinking();
			} else {
				if (!EngineCanvas.tabletMode) {
					if (nextBlink <= current) {
						nextBlink = current + blinkInterval;
						visible = !visible;
					}
				}
			}
			if (!visible) {
				return;
			}
		}
		
		VineSprite self = this;
		Rope base = this;
		// The path is shared by all vines, so it must be reset before each paint.
		sharedPath.set( base.segments.length );
		sharedPath.reset();
		final GameScene scene = self.scene;
		int i;
		int leftOffset;
				
		for ( i = 0; i < base.segments.length; ++i ) {
			self.segment.set( i );
			self.segment.apply(sharedPath);
			self.segment.scale( self.segmentSize );
			leftOffset = self.segmentSize - self.segment.getOffset() + self.edgeInset;
			if( self.flipped ) {
				self.xs[ i ] =  base.segments[ i ].getBodyA().getPosition().getPixelX() - leftOffset + scene.offset.x;
				self.ys[ i ] =  -(base.segments[ i ].getBodyA().getPosition().getPixelY() + scene.offset.y); 
			} else {
				self.xs[ i ] =  base.segments[ i ].getBodyA().getPosition().getPixelX() - leftOffset;
				self.ys[ i ] =  -base.segments[ i ].getBodyA().getPosition().getPixelY(); 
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
			// i equals segments.length here, so the last segment's second body closes the shape at
			// index i, and the next entry completes the pair.
			self.xs[ i ] = base.segments[ i - 1 ].getBodyB().getPosition().getPixelX()  - self.edgeInset + scene.offset.x;
			self.ys[ i ] = -(base.segments[ i - 1 ].getBodyB().getPosition().getPixelY() + scene.offset.y);
		} else {
			self.xs[ i ] = base.segments[ i - 1 ].getBodyB().getPosition().getPixelX()  - self.edgeInset;
			self.ys[ i ] = -base.segments[ i - 1 ].getBodyB().getPosition().getPixelY();
		}
		self.xs[ i + 1 ] = self.xs[ i ] + ( self.edgeInset << 1 );
		self.ys[ i + 1 ] = self.ys[ i ];
		if( !self.flipped ) {
			self.ys[ i + 1 ] = self.ys[ i ] = -self.ys[ i ];
		}

		g.setClip( 0, -EngineCanvas.height, EngineCanvas.width, EngineCanvas.height ); 
		g.setColor( 0xffffff | alpha );
		Polygons.fill( g, self.xs, self.ys );

		// Draw outline
		g.setColor( 0x915e36 | alpha );
		final int last = self.xs.length - 1;
		for ( int n = 0; n < last; ++n ) {
			g.drawLine( self.xs[ n ], self.ys[ n ], self.xs[ n + 1 ], self.ys[ n + 1 ] );
		}
		// This draws the closing edge back to the first point.
		g.drawLine( self.xs[ last ], self.ys[ last ], self.xs[ 0 ], self.ys[ 0 ] );
	}
	
}
