package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.EngineCanvas;
import unnamed.SceneDirector;

public class GameMidlet extends MIDlet {
	
	/**
	 * The canvas is created during field initialization, so it exists before the constructor makes
	 * it the current displayable.
	 */
	private EngineCanvas canvas = EngineCanvas.create( this, 2148 );
	
	public GameMidlet() {
		Display.getDisplay( this ).setCurrent( canvas );
		// The first scene starts before GameContext.helper is assigned, so StartScreen's
		// constructor must not depend on that helper.
		SceneDirector.getInstance().start( new StartScreen() );
		GameContext.helper = new GameHelper();
	}
	
	@Override
	public void startApp() {
		canvas.showNotify();
	}

	@Override
	public void pauseApp() {
		canvas.hideNotify();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		EngineCanvas.shutdown();
	}
	
}
