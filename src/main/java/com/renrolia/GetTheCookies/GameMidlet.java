/*
 * MIDlet entry point: it creates the game canvas, makes it the current display, starts the splash
 * scene and installs GameHelper as the achievement listener, then forwards MIDP resume, pause and
 * destroy events to the game.
 */
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Director;
import unnamed.Game;

public class GameMidlet extends MIDlet 
{
    private Game gameCanvas;
    /**
     * Setup belongs here rather than in startApp, because MIDP calls startApp again after every
     * pause.
     */
    public GameMidlet()
	{
		gameCanvas = Game.create(this, 128);
        final Display display = Display.getDisplay(this);
        display.setCurrent(gameCanvas);
        Director.getInstance().runScene(new SplashScreen());
        AchievementManager.listener = new GameHelper();
    }
    
    public void startApp()
	{
        gameCanvas.showNotify();
    }
    
    public void pauseApp()
	{
        gameCanvas.hideNotify();
    }
    
    public void destroyApp(final boolean unconditional)
	{
        Game.release();
    }
}
