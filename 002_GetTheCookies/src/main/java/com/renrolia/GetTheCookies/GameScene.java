package com.renrolia.GetTheCookies;

import java.util.Vector;

import unnamed.Body;
import unnamed.PhysicsWorld;
import unnamed.Point;
import unnamed.SceneReader;
import unnamed.Vector2;
import unnamed.WorldListener;

public final class GameScene extends PhysicsWorld {
			
	final Point offset = new Point();
	Selectable 
		selection = null;
	/**
	 * Initial capacity is 10, growing by 10.
	 */
	final Vector items = new Vector( 10, 10 );
	Body focus = null;
	
	// Helper methods ---------------------------------------------------------------------------------
	
	public final void destroyBody(Body actor) {
		if (actor != null) {
			super.destroyBody( actor );
		}
	}
	
	// Overrides --------------------------------------------------------------------------------------
	
	public final void clear() {
		// destroy remaining bodies
		while (getBodyCount() > 0) {
			Body actor = getBodies()[0];
			actor.setAwake( false );
			actor.setActive( false );
			actor.setVelocity( Vector2.temp( 1 ) );
			destroyBody(actor);
		}
		
		// destroy remaining joints
		while (getJointCount() > 0) {
			destroyJoint( getJoints()[0] );
		}
		
		// A fresh listener and an emptied pending list mean nothing queued by the previous level
		// survives clear().
		setListener(new WorldListener());
		
		pending.removeAllElements();
	}

	// Utilities
		
	public GameScene() {
	}

	private GameScene(PhysicsWorld stage) {
		super( stage );
	}
	
	/**
	 * This assumes view is a Body whose user data is a BodyView. Otherwise it throws
	 * ClassCastException.
	 */
	public static BodyView viewOf(Object view) {
		return (BodyView)( (Body)view ).getUserData();
	}
	
	public static GameScene loadScene(String name) {
		SceneReader packed = new SceneReader(name);
		BodyView skin = new BodyView();
		// The loaded world is wrapped through the private constructor so the caller gets a
		// GameScene.
		return new GameScene( load( packed, skin ) );
	}

}
