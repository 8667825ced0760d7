package com.renrolia.GetTheCookies;

import java.util.Vector;

import unnamed.Body;
import unnamed.ContactPool;
import unnamed.DataReader;
import unnamed.MathUtil;
import unnamed.Point;
import unnamed.Sentinel;

public final class GameScene extends ContactPool {
			
	final Point clock = new Point();
	BubbleBody 
		currentTarget = null;
	/**
	 * Initial capacity is 10, growing by 10.
	 */
	final Vector children = new Vector( 10, 10 );
	Body currentAction = null;
	
	// Helper methods ---------------------------------------------------------------------------------
	
	public final void addActionSafely(Body actor) {
		if (actor != null) {
			super.addActionSafely( actor );
		}
	}
	
	// Overrides --------------------------------------------------------------------------------------
	
	public final void reset() {
		// destroy remaining bodies
		while (bodyCount() > 0) {
			Body actor = getBodies()[0];
			actor.deactivate( false );
			actor.disableCollision( false );
			actor.reset( MathUtil.toFixed( 1 ) );
			addActionSafely(actor);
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

	private GameScene(ContactPool stage) {
		super( stage );
	}
	
	/**
	 * This assumes view is a Body whose resource is a SpriteSpec. Otherwise it throws
	 * ClassCastException.
	 */
	public static SpriteSpec actionOf(Object view) {
		return (SpriteSpec)( (Body)view ).getResource();
	}
	
	public static GameScene fromResource(String name) {
		DataReader packed = new DataReader(name);
		SpriteSpec skin = new SpriteSpec();
		// The loaded world is wrapped through the private constructor so the caller gets a
		// GameScene.
		return new GameScene( read( packed, skin ) );
	}

}
