package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.AudioPlayer;
import unnamed.Button;
import unnamed.CallAction;
import unnamed.Constraint;
import unnamed.Delay;
import unnamed.Device;
import unnamed.Fixed;
import unnamed.FixedMath;
import unnamed.Keys;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.MoveTo;
import unnamed.Node;
import unnamed.Particle;
import unnamed.ParticleConfig;
import unnamed.Point;
import unnamed.PointerEvent;
import unnamed.Screen;
import unnamed.ScreenManager;
import unnamed.Sequence;
import unnamed.Sprite;
import unnamed.Vec2;

/**
 * Main menu for devices without the shelf art or without a pointer; each bone button hangs on a
 * simulated vine from below the screen.
 */
public final class MainMenuScreen extends Screen {

  /**
   * Static, so the logo intro animation plays only for the first instance created in this run.
   */
  private static boolean firstRun = true;

  private GameScene sprites = new GameScene();
  private static Vec2 origin = Vec2.create(0,0);
  private StringBuffer keyBuffer = new StringBuffer(10);
  private static Fixed scratchVec = new Fixed();
  private long lastTick = ScreenManager.currentTime;
  
  public MainMenuScreen() {

	AudioPlayer.getInstance().playMusic("getthecookie_bgmusic_mainmenu.mid");
          
    GameHelper.buildStage(this,Device.screenWidth);

    Sprite logo = Sprite.load("logo.png");
    if(logo != null) {
      logo.setPosition(Device.screenWidth/2, Device.screenHeight-logo.height/2-5);
      addChild(logo,2);

    }

    int logoHeight = (logo != null ? logo.height : 0);
    int buttonHeight = Sprite.load("bone_big.png").height;

    // Splits the height left under the logo into four slots; a negative value means the buttons
    // overlap in that space.
    int buttonSpace = ((Device.screenHeight-logoHeight-5)>>2)-buttonHeight;
    int buttonGap = buttonSpace + buttonHeight;
    int buttonStartY;

    if(buttonSpace<0) {
      // With overlapping buttons the column starts just high enough for the four buttons to fit.
      buttonStartY = (buttonGap<<2)-buttonSpace-(buttonHeight>>1);
    } else {
      // Otherwise the column of four buttons is centred in the space left under the logo.
      buttonStartY = ((Device.screenHeight-logoHeight-5)+(buttonGap<<2)-buttonSpace-buttonHeight)>>1;
    }

    // Y grows upward here: each later button sits one buttonGap lower than the one before, with
    // alternating x offsets.
    MenuButton playBtn  = GameHelper.createMenuButton("Play",   1, Point.create(Device.screenWidth/2-15, buttonStartY), this);
    MenuButton optsBtn  = GameHelper.createMenuButton("Options",2, Point.create(Device.screenWidth/2+10, buttonStartY-buttonGap), this);
    MenuButton helpBtn  = GameHelper.createMenuButton("Help",   3, Point.create(Device.screenWidth/2-10, buttonStartY-(buttonGap<<1)), this);
    MenuButton aboutBtn = GameHelper.createMenuButton("About",  4, Point.create(Device.screenWidth/2+10, buttonStartY-buttonGap*3), this);

    Button closeButton = Button.create(Sprite.load("quit_button.png"),Sprite.load("quit_button.png"),Sprite.load("quit_button.png"),this);
    closeButton.setAnchor(0,0);
    closeButton.setPosition(5,5);
    closeButton.id = -99;
    
    Shared.refresh();

    Menu closeMenu = Menu.create(new MenuItem[] {closeButton});
    MenuItem[] menuItems = new MenuItem[] {playBtn,optsBtn,helpBtn,aboutBtn};
    Menu mainMenu  = Menu.create(menuItems);

    // Key focus is only used on devices without a pointer.
    mainMenu.keyNavigable = !Device.hasPointer;

    addChild(mainMenu,2);
    closeMenu.keyNavigable = false;
    addChild(closeMenu);

    Point[] anchors = new Point[4];

    // Anchors sit one pixel past screenHeight; menuItems[i] hangs from anchors[i], so both arrays
    // must stay the same length and order.
    anchors[0] = Point.create(Device.screenWidth/4*3,Device.screenHeight+1);
    anchors[1] = Point.create(0,Device.screenHeight+1);
    anchors[2] = Point.create(Device.screenWidth/4,Device.screenHeight+1);
    anchors[3] = Point.create((Device.screenWidth/4)<<2,Device.screenHeight+1);

    ParticleConfig ropeCfg = ParticleConfig.create(2);

    // Hang each menu button on a vine from an anchor below the screen
    for(int i=0;i<anchors.length;i++) {
      Particle ancPt = new Particle(anchors[i].x,anchors[i].y,ropeCfg,false);
      ancPt.setSolid(false); ancPt.setRendered(false);
      sprites.viewOf(ancPt);

      // The tag's item lets particle code reach the menu button this vine end is tied to.
      Particle bumper  = new Particle(menuItems[i].position.x,menuItems[i].position.y,ropeCfg,false);
      bumper.setSolid(false); bumper.setRendered(false);
      ParticleTag tag = new ParticleTag();
      tag.item = menuItems[i];
      bumper.setTag(tag);

      sprites.viewOf(bumper);

      addChild(buildRope(ancPt,bumper, 18,18, sprites));
    }

    // Negative gravity pulls toward y = 0, so the vines hang from the anchors.
    sprites.setGravity(-200);
    Language.applyTo(this,false);

    // The intro needs the logo; it hides everything except the background layers and logo, then
    // slides the logo from mid-screen back to its place and shows all children again.
    if(firstRun && logo != null) {
      firstRun = false;

      Point center = Point.create(logo.position.x,logo.position.y);

      logo.setPosition(Device.screenWidth/2,Device.screenHeight/2);

      for(int i=0;i<children.size();i++) {
          Node child = (Node) children.elementAt(i);
          child.visible = false;
      }

      // The ids -93, -90 and -92 are the layers added by GameHelper.buildStage; -90 exists only on
      // screens wider than 175.
      if(findChild(-93) != null) {
          findChild(-93).visible = true;
          if(Device.screenWidth>175)
            findChild(-90).visible = true;

          logo.visible = true;
          findChild(-92).visible = true;
      }

      logo.runAction(Sequence.create(new Action[] {
          Delay.create(100),
          MoveTo.create(center,500),
          CallAction.create(GameHelper.enableChildrenAction,this)
      }));

    }

  }

  /**
   * Builds a vine of length/ropeWidth constraints from start to end; kinkiness times the straight
   * length is the divisor for each segment's rest length.
   */
  static Rope buildRope(Particle start, Particle end, int ropeWidth, int kinkiness, GameScene particleSystem) {
    Fixed ropeSegParams = null;

    Point anchorA = Point.create(start.position().x,start.position().y);
    Point anchorB = Point.create(end.position().x,  end.position().y);

    int length = FixedMath.toInt((int) GameHelper.approxDistance(anchorA.x-anchorB.x,anchorA.y-anchorB.y));

    ropeSegParams = new Fixed(kinkiness);
    ropeSegParams.multiply(length);
      
    // With a distance under ropeWidth this is 0 and the divisions in the loop throw
    // ArithmeticException.
    int segmentCount = length/ropeWidth;

    Rope rope = new VineSprite(segmentCount,particleSystem,true);
    rope.anchor = start;
    ParticleConfig segmentCfg = ParticleConfig.create(2);
    segmentCfg.setTag(new ParticleTag());

    Particle previous = start;
    Vec2 p = Vec2.create(0,0);

    for(int i=0;i<segmentCount-1;i++) {
      // Integer steps, so rounding leaves the last segment, to end itself, to take up the
      // remainder.
      int px = (anchorB.x-anchorA.x)/segmentCount;
      int py = (anchorB.y-anchorA.y)/segmentCount;

      p.x = start.position().x+(i+1)*px;
      p.y = start.position().y+(i+1)*py;

      Particle upNext = new Particle(p, segmentCfg, true);
      upNext.setTag(segmentCfg.getTag());
      upNext.setRendered(false);upNext.setSolid(false);

      particleSystem.viewOf(upNext);
      Constraint segment = makeSegment(previous,upNext,ropeSegParams);

      rope.addSegment(segment);
      segment.setStyle(Shared.ropeStyle);

      previous = upNext;
    }

    // The last segment always ties to end, so the vine reaches its particle exactly.
    rope.addSegment(makeSegment(previous,end,ropeSegParams));

    return rope;
  }

  /**
   * scratchVec is shared static state; this is not reentrant across threads.
   */
  private static Constraint makeSegment(Particle from, Particle to, Fixed params) {
    int length = FixedMath.toInt((int) GameHelper.approxDistance(from.position().x-to.position().x,from.position().y-to.position().y));
    scratchVec.set(length);
    scratchVec.divide(params);
    return new Constraint(from,to,origin,origin,scratchVec.value());
  }

  public final boolean pointerPressed(PointerEvent event) {
        lastTick = ScreenManager.currentTime;
        return true;
  }

  public final void pointerReleased(PointerEvent event) {
        long now  = ScreenManager.currentTime;
        long oneTick = now - lastTick;
  }

  public final boolean keyPressed(int keyCode) {
     keyBuffer.append((char)keyCode);
     // Reset the typed sequence once it ends with "0031"
     if (keyBuffer.toString().endsWith("0031"))
          keyBuffer.delete(0, keyBuffer.length());
    // Every key still goes on to the base menu handling.
    return super.keyPressed(keyCode);
  }

  public final boolean keyReleased(int keyCode) {
    // BACK leaves for the quit screen from this menu.
    if(keyCode == Keys.BACK) {
      ScreenManager.getInstance().replaceScreen(new QuitScreen());
      return true;
    }
    Shared.refresh();
    return super.keyReleased(keyCode);
  }

  public final void buttonPressed(Node button) {
     switch(button.id) {
       case 1:
          // Replacing screens stops the simulation and frees caches first; pushed screens keep
          // this one alive underneath.
          sprites.stop();
          GameHelper.cleanupScreen(MainMenuScreen.this);

          ScreenManager manager = ScreenManager.getInstance();
          Shared.refresh();
          manager.replaceScreen(new LevelSelectScreen());

         break;
       case -88: ScreenManager.getInstance().pushScreen(new PopupScreen()); break;
       case 2: {
          sprites.stop();
          GameHelper.cleanupScreen(MainMenuScreen.this);
          ScreenManager.getInstance().replaceScreen(new OptionsScreen());
        } break;
       case 3: ScreenManager.getInstance().pushScreen(new HelpScreen());  break;
       case 4: ScreenManager.getInstance().pushScreen(new AboutScreen()); break;
       case -99: {
           sprites.stop();
           GameHelper.cleanupScreen(MainMenuScreen.this);
           ScreenManager.getInstance().replaceScreen(new QuitScreen());
          }
          break;
       default:
     }
  }

  public final void paint(Graphics g) {
    // Advances the simulation by a fixed 50 ms per paint, not by real elapsed time.
    sprites.step(FixedMath.toFixed(50)/1000);
    sprites.solve();
  }

}
