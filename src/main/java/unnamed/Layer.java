/*
 * A node that takes touch and key input while it is in the running scene. onEnter registers it for
 * touches before its children enter and for keys after them, and onExit unregisters both before
 * its children exit, with entered tracking the state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Layer extends Node {
    public boolean entered = false;
    public Layer() {
        // Creating a layer ends the current scene when the 2 bit of Game.flags is set and a scene
        // is running.
        if ((Game.flags&2L) != 0L &&
        	Director.getInstance() != null &&
        	Director.getInstance().scene != null)
        	Director.getInstance().endScene();
    }
    public void refresh() { }
    public void onEnter() {
        entered = true;
        TouchDispatcher.getInstance().addHandler(this);
        super.onEnter();
        KeyInput.getInstance().register(this);
    }
    /**
     * This method is final, so subclasses cannot skip unregistering their touch and key handlers.
     */
    public final void onExit() {
        entered = false;
        TouchDispatcher.getInstance().removeHandler(this);
        KeyInput.getInstance().unregister(this);
        super.onExit();
    }
    public void update(long frameTime) { }
    public void draw(Graphics g) { }
}
