package com.renrolia.GetTheCookies;

import java.util.Vector;

import unnamed.Body;
import unnamed.World;
import unnamed.DataReader;
import unnamed.MathUtil;
import unnamed.Point;
import unnamed.Sentinel;

public final class GameScene extends World {
			
	final Point offset = new Point();
	BubbleBody 
		bone = null;
	/**
	 * Initial capacity is 10, growing by 10.
	 */
	final Vector ropeLayers = new Vector( 10, 10 );
	Body dog = null;
	
	// Helper methods ---------------------------------------------------------------------------------
	
	public final void removeBody(Body body) {
		if (body != null) {
			super.removeBody( body );
		}
	}
	
	// Overrides --------------------------------------------------------------------------------------
	
	public final void reset() {
		// destroy remaining bodies
		while (bodyCount() > 0) {
			Body body = getBodies()[0];
			body.deactivate( false );
			body.disableCollision( false );
			body.reset( MathUtil.toFixed( 1 ) );
			removeBody(body);
		}
		
		// destroy remaining joints
		while (jointCount() > 0) {
			removeJoint( getJoints()[0] );
		}
		
		// A fresh listener and an emptied pending list mean nothing queued by the previous level
		// survives reset().
		add(new Sentinel());
		
		removedSlots.removeAllElements();
	}

	// Utilities
		
	public GameScene() {
	}

	private GameScene(World world) {
		super( world );
	}
	
	/**
	 * This assumes body is a Body whose resource is a SpriteSpec. Otherwise it throws
	 * ClassCastException.
	 */
	public static SpriteSpec specOf(Object body) {
		return (SpriteSpec)( (Body)body ).getResource();
	}
	
	public static GameScene fromResource(String name) {
		DataReader reader = new DataReader(name);
		SpriteSpec loader = new SpriteSpec();
		// The loaded world is wrapped through the private constructor so the caller gets a
		// GameScene.
		return new GameScene( read( reader, loader ) );
	}

}
