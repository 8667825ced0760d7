/*
 * Builds the main menu layer. The constructor starts the looping menu music, adds the edging and
 * lays out the logo, shelves and buttons from the top down, placing each element from the position
 * and size of the one above it. Only the first menu created runs an intro: most children are
 * deactivated, the logo starts at the screen centre and glides back to its laid-out spot, and then
 * enableAllListener is called with this layer. Button taps arrive in onItemActivated and are
 * routed by tag to other scenes, and releasing BACK opens the exit dialog.
 */
package com.renrolia.GetTheCookies;

import unnamed.ArgCallAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.MoveToAction;
import unnamed.Node;
import unnamed.Point;
import unnamed.QueuedEvent;
import unnamed.SequenceAction;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.TimedAction;
import unnamed.ToggleItem;

public final class ShelfMenuScreen extends Layer {

  /**
   * Static, so the intro plays for the first instance only; menus built later skip it.
   */
  private static boolean firstRun = true;

  /**
   * Holds typed key codes as chars; the capacity of 10 is only a starting size.
   */
  private StringBuffer keyBuffer = new StringBuffer(10);
  private long lastTick = System.currentTimeMillis();
  
  public ShelfMenuScreen() {
	     
	SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_mainmenu.mid");
    
    GameHelper.buildEdging(this,Game.screenWidth);

    Sprite logo = Sprite.loadSprite("logo.png");

    logo.setAnchorPoint(50,100);
    logo.setPosition(Game.screenWidth>>1,Game.screenHeight-7);

    addChildWithZOrder(logo,50);

    Sprite shelf = Sprite.loadSprite("shelf1.png");

    ToggleItem helpButton = ToggleItem.create(Sprite.loadSprite("help.png"),Sprite.loadSprite("help2.png"),Sprite.loadSprite("help.png"),this);
    helpButton.setAnchorPoint(50,100);
    // Centred on the shelf's width rather than the screen's, and placed one logo height below the
    // logo's y; for example, logo y 313 with height 60 puts help at 253.
    helpButton.setPosition(shelf.width>>1,logo.position.y-logo.height);
    helpButton.tag = 3;
    addChild(helpButton);

    shelf.setAnchorPoint(0,100);
    // Hangs the shelf one help-button height below the button.
    shelf.setPosition(0,helpButton.position.y-helpButton.height);
    addChild(shelf);

    ToggleItem optionsButton = ToggleItem.create(Sprite.loadSprite("options.png"),Sprite.loadSprite("options2.png"),Sprite.loadSprite("options.png"),this);
    optionsButton.setAnchorPoint(100,100);
    // Right-aligned to the screen edge, halfway down the shelf.
    optionsButton.setPosition(Game.screenWidth,shelf.position.y-(shelf.height>>1));
    optionsButton.tag = 2;
    addChild(optionsButton);

    Sprite upperShelf = Sprite.loadSprite("shelf2.png");
    upperShelf.setAnchorPoint(100,100);
    upperShelf.setPosition(Game.screenWidth,optionsButton.position.y-optionsButton.height);
    addChild(upperShelf);

    ToggleItem playButton = ToggleItem.create(Sprite.loadSprite("play.png"),Sprite.loadSprite("play2.png"),Sprite.loadSprite("play.png"),this);
    playButton.setAnchorPoint(50,100);
    // Seven pixels left of centre; with a width of 240, x is 113.
    playButton.setPosition((Game.screenWidth>>1)-7,upperShelf.position.y-(upperShelf.height>>1));
    playButton.tag = 1;
    addChild(playButton);

    ToggleItem closeButton = ToggleItem.create(Sprite.loadSprite("quit_button.png"),Sprite.loadSprite("quit_button.png"),Sprite.loadSprite("quit_button.png"),this);
    closeButton.setAnchorPoint(0,0);
    closeButton.setPosition(3,3);
    closeButton.tag = -99;

    // The quit button is added only outside demo mode, so tag -99 cannot be tapped in demo.
    if(!Game.demo)
      addChild(closeButton);
    
    SceneReset.reset();

    if(firstRun) {
      firstRun = false;

      // Copied before the logo moves to the centre, so the glide target keeps the laid-out spot.
      Point logoCenter = logo.position.copy();

      logo.setPosition(Game.screenWidth/2,Game.screenHeight/2);

      // Play stays hidden during the intro until enableAllListener shows every child.
      for(int i=0;i<children.size();i++) {
          Node child = (Node) children.elementAt(i);
          child.active = false;
      }

      // Re-enables only these nodes, so play and quit stay hidden during the intro.
      shelf.active = true;
      upperShelf.active = true;
      optionsButton.active = true;
      helpButton.active = true;
      logo.active = true;

      // Assumes buildEdging found edging.png; without it getChildByTag(-93) is null and this throws.
      getChildByTag(-93).active = true;
      if(Game.screenWidth>175)
        getChildByTag(-90).active = true;

      getChildByTag(-92).active = true;
      // Waits 100 and glides for 500 before calling the listener, so the buttons appear only once
      // the logo has settled.
      logo.addAction(SequenceAction.create(new TimedAction[] {
          DelayAction.create(100),
          MoveToAction.create(logoCenter,500),
          ArgCallAction.create(GameHelper.enableAllListener,this)
      }));

  }

  }


  /**
   * Dispatches on the tag set at creation; -88 pushes a scene and leaves the menu underneath,
   * other known tags replace it, and unknown tags do nothing.
   */
  public final void onItemActivated(Node button) {
     switch(button.tag) {
       case 1: Director.getInstance().replaceScene(new LevelSelectScene()); break;
       case -88: Director.getInstance().pushScene(new AchievementsScreen()); break;
       case 2: Director.getInstance().replaceScene(new OptionsScreen()); break;
       case 3: Director.getInstance().replaceScene(new HelpMenuScreen()); break;
       case -99: Director.getInstance().replaceScene(new ExitDialogScreen()); break;
       default:
     }
  }

  public final boolean onKeyPressed(int keyCode) {
    keyBuffer.append((char)keyCode);
     // Reset the typed sequence once it ends with "0031"
     if (keyBuffer.toString().endsWith("0031"))
          keyBuffer.delete(0, keyBuffer.length());
     // The key press is still passed to Layer's own handling.
     return super.onKeyPressed(keyCode);
  }

  public final boolean onKeyReleased(int keyCode) {
    // BACK is consumed here; any other key resets the scene state and returns false.
    if(keyCode==KeyInput.BACK) {
      Director.getInstance().replaceScene(new ExitDialogScreen());
      return true;
    }
    SceneReset.reset();
    return false;
  }

    public final boolean onTouchBegan(QueuedEvent event) {
         	// Stamps the touch start with the director's clock, overwriting the construction time.
         	lastTick = Director.now;
         	return true;
	}
   
    public final void onTouchEnded(QueuedEvent event) {
         	long now  = Director.now;
         	// Time between touch start and end, measured on the director's clock.
         	long oneTick = now - lastTick;
	}
}
