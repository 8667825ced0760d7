package com.renrolia.GetTheCookies;

import unnamed.Action;
import unnamed.AudioPlayer;
import unnamed.Button;
import unnamed.CallAction;
import unnamed.Delay;
import unnamed.Device;
import unnamed.Keys;
import unnamed.MoveTo;
import unnamed.Node;
import unnamed.Point;
import unnamed.PointerEvent;
import unnamed.Screen;
import unnamed.ScreenManager;
import unnamed.Sequence;
import unnamed.Sprite;

/**
 * Main menu for pointer devices with the shelf artwork; buttons are stacked upward on the shelves
 * from the bottom logo.
 */
public final class ShelfMenuScreen extends Screen {

  /**
   * Static, so the intro slide runs only once per run.
   */
  private static boolean firstRun = true;

  private StringBuffer keyBuffer = new StringBuffer(10);
  private long lastTick = System.currentTimeMillis();
  
  public ShelfMenuScreen() {
	     
	AudioPlayer.getInstance().playMusic("getthecookie_bgmusic_mainmenu.mid");
    
    GameHelper.buildStage(this,Device.screenWidth);

    Sprite logo = Sprite.load("logo.png");

    // Anchor is bottom-centre, so the position is the logo's bottom edge.
    logo.setAnchor(50,100);
    logo.setPosition(Device.screenWidth>>1,Device.screenHeight-7);

    addChild(logo,50);

    Sprite shelf = Sprite.load("shelf1.png");

    Button helpButton = Button.create(Sprite.load("help.png"),Sprite.load("help2.png"),Sprite.load("help.png"),this);
    helpButton.setAnchor(50,100);
    // Each element is placed from the top edge of the one below, so the order of these steps fixes
    // the layout.
    helpButton.setPosition(shelf.width>>1,logo.position.y-logo.height);
    helpButton.id = 3;
    addChild(helpButton);

    shelf.setAnchor(0,100);
    shelf.setPosition(0,helpButton.position.y-helpButton.height);
    addChild(shelf);

    Button optionsButton = Button.create(Sprite.load("options.png"),Sprite.load("options2.png"),Sprite.load("options.png"),this);
    optionsButton.setAnchor(100,100);
    optionsButton.setPosition(Device.screenWidth,shelf.position.y+(shelf.height>>1));
    optionsButton.id = 2;
    addChild(optionsButton);

    Sprite upperShelf = Sprite.load("shelf2.png");
    upperShelf.setAnchor(100,100);
    upperShelf.setPosition(Device.screenWidth,optionsButton.position.y-optionsButton.height);
    addChild(upperShelf);

    Button playButton = Button.create(Sprite.load("play.png"),Sprite.load("play2.png"),Sprite.load("play.png"),this);
    playButton.setAnchor(50,100);
    playButton.setPosition((Device.screenWidth>>1)-7,upperShelf.position.y-(upperShelf.height>>1));
    playButton.id = 1;
    addChild(playButton);

    Button closeButton = Button.create(Sprite.load("quit_button.png"),Sprite.load("quit_button.png"),Sprite.load("quit_button.png"),this);
    closeButton.setAnchor(0,0);
    closeButton.setPosition(3,3);
    closeButton.id = -99;

    // Some devices hide the quit button; the BACK key still reaches the quit screen.
    if(!Device.hideQuitButton)
      addChild(closeButton);
    
    Shared.refresh();

    if(firstRun) {
      firstRun = false;

      Point logoCenter = logo.position.copy();

      logo.setPosition(Device.screenWidth/2,Device.screenHeight/2);

      // Play stays hidden during the intro until enableChildrenAction shows every child.
      for(int i=0;i<children.size();i++) {
          Node child = (Node) children.elementAt(i);
          child.visible = false;
      }

      shelf.visible = true;
      upperShelf.visible = true;
      optionsButton.visible = true;
      helpButton.visible = true;
      logo.visible = true;

      // Assumes buildStage found edging.png; without it findChild(-93) is null and this throws.
      findChild(-93).visible = true;
      if(Device.screenWidth>175)
        findChild(-90).visible = true;

      findChild(-92).visible = true;
      logo.runAction(Sequence.create(new Action[] {
          Delay.create(100),
          MoveTo.create(logoCenter,500),
          CallAction.create(GameHelper.enableChildrenAction,this)
      }));

  }

  }


  public final void buttonPressed(Node button) {
     switch(button.id) {
       case 1: ScreenManager.getInstance().replaceScreen(new LevelSelectScreen()); break;
       case -88: ScreenManager.getInstance().pushScreen(new PopupScreen()); break;
       case 2: ScreenManager.getInstance().replaceScreen(new OptionsScreen()); break;
       case 3: ScreenManager.getInstance().replaceScreen(new ShelfHelpScreen()); break;
       case -99: ScreenManager.getInstance().replaceScreen(new QuitScreen()); break;
       default:
     }
  }

  public final boolean keyPressed(int keyCode) {
    keyBuffer.append((char)keyCode);
     // Reset the typed sequence once it ends with "0031"
     if (keyBuffer.toString().endsWith("0031"))
          keyBuffer.delete(0, keyBuffer.length());
     return super.keyPressed(keyCode);
  }

  public final boolean keyReleased(int keyCode) {
    if(keyCode==Keys.BACK) {
      ScreenManager.getInstance().replaceScreen(new QuitScreen());
      return true;
    }
    Shared.refresh();
    // Returning false leaves other keys to other handlers without calling the base menu.
    return false;
  }

    public final boolean pointerPressed(PointerEvent event) {
         	lastTick = ScreenManager.currentTime;
         	return true;
	}
   
    public final void pointerReleased(PointerEvent event) {
         	long now  = ScreenManager.currentTime;
         	long oneTick = now - lastTick;
	}
}
