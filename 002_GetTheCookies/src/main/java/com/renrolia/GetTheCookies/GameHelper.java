package com.renrolia.GetTheCookies;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.Animate;
import unnamed.Delay;
import unnamed.Device;
import unnamed.Fixed;
import unnamed.FrameSequence;
import unnamed.Label;
import unnamed.Node;
import unnamed.NodeAction;
import unnamed.NodeCallback;
import unnamed.Point;
import unnamed.RepeatForever;
import unnamed.ScreenManager;
import unnamed.Sequence;
import unnamed.Sprite;
import unnamed.SpriteCache;
import unnamed.Storage;
import unnamed.TextCache;

/**
 * Shared game state, saved settings and helper routines used by all screens.
 */
public final class GameHelper implements Tag {

  static int menuIndex = 0;
  static int selectedIndex = 0;
  static int gameLevel = 1;
  static int stepCount   = 1;
  static int unlockedLevel = 1;

  /**
   * One star count per level for 12 levels; saveSettings treats 36, three per level, as all
   * complete.
   */
  static final byte[] stars = new byte[12];

  private static final StringBuffer splitBuf = new StringBuffer(20);
  private static final Vector      splitParts = new Vector(5,10);
  private static final Fixed tmpA = new Fixed();
  private static final Fixed tmpB = new Fixed();

  static int pendingCount = 0;
  static int levelsLost = 0;
  static int ropesCut = 0;
  static int bubblesPopped = 0;

  static NodeCallback enableChildrenAction = new EnableChildrenAction();
  static NodeCallback addChildAction       = new AddChildAction();
  static NodeAction toggleVisibilityAction = new ToggleVisibilityAction();
  static NodeAction toggleFlagAction = new ToggleFlagAction();
  
  static void showMainMenu() {
    // The shelf menu needs both its art and a pointer; otherwise the vine menu is used.
    ScreenManager.getInstance().replaceScreen(Sprite.load("play.png") != null && Device.hasPointer ?
       new ShelfMenuScreen() :
       new MainMenuScreen()
    );
  }

  static void buildStage(Node scene, int screenWidth) {
          // Background
          int chunkSize = 30;
          // Narrow screens of 130 pixels or less get half-size stripes.
          if(Device.screenWidth<=130)
            chunkSize = 15;

          StripedBackground sb = new StripedBackground(screenWidth,Device.screenHeight,chunkSize);
          // Ids -92, -93, -90 and -89 are looked up by the menu screens' intros.
          scene.addChild(sb,-1,-92);

          // punts
          if(Sprite.load("punts.1.png") != null)
            sb.addLayer(new PatternLayer(Sprite.load("punts.1.png"),screenWidth,Device.screenHeight, true));

          Sprite forest = Sprite.load("edging.png");
          if(forest != null) {
             forest.setPosition(forest.width>>1,forest.height>>1);

             scene.addChild(forest,-1,-93);

             if(Device.screenWidth>175) {
               Sprite bush = Sprite.load("hole.png");
               bush.setAnchor(50,100);
               bush.setPosition(forest.width/10,forest.height-bush.height/6);

               scene.addChild(bush,-1,-90);

               FrameSequence eyes = FrameSequence.create(new String[] {"halfeyes.png","eyes.png","halfeyes.png"},50);
               Sprite eyePair = Sprite.load("eyes.png");
               eyePair.setAnchor(50,100);
               eyePair.setPosition(bush.position.x,bush.position.y-bush.height/2);
               eyePair.runAction(RepeatForever.create(Sequence.create(new Action[] {
                   Animate.create(eyes,true),
                   Delay.create(1500)
               })));

               scene.addChild(eyePair,-1,-89);
             }
          }
  }

   public static MenuButton createMenuButton(String aCaption, int id, Point pos, Node listener) {

    MenuButton menuButton = new MenuButton(Sprite.load("bone_big.png"),Sprite.load("bone_big_active.png"),Sprite.load("bone_big.png"),listener);

    Label caption = Label.create(aCaption,"menu_big.fnt");
    caption.centered = true;

    caption.setPosition(menuButton.width/2,menuButton.height/2);
    menuButton.addChild(caption,-1,1);

    menuButton.setPosition(pos);
    menuButton.id = id;

    return menuButton;
  }

   public static void cleanupScreen(Node s) {
    s.dispose(true);

    SpriteCache.clear();
    SpriteCache.compact();

    TextCache.clear();
    TextCache.compact();

    System.gc();
  }

  ///////////////////////////////////////////
  //// LEVEL SETTINGS LOAD / SAVE ///////////
  ///////////////////////////////////////////

  public static void loadSettings() {
    Achievements.load();

    // Retrieve level settings
    String savedState = Storage.get("unl");

    // An empty "unl" entry means nothing was saved, so defaults stay.
    if(savedState.length()!=0) {
      unlockedLevel = Integer.parseInt(savedState);

       String savedStars = Storage.get("stars");
       // Stored as "count,s1,s2,..."; counts above 12 are clamped to fit the stars array.
       String[] starDetail = splitString(savedStars,",");

       int levelCount = Integer.parseInt(starDetail[0]);

       if(levelCount>12)
         levelCount = 12;

       for(int i=1;i<=levelCount;i++)
         stars[i-1] = (byte) Integer.parseInt(starDetail[i]);
         
       // Missing or broken statistics reset all three counters to zero.
       try {
        ropesCut =  Integer.parseInt(Storage.get("ropesCut"));
        bubblesPopped = Integer.parseInt(Storage.get("bubblesPopped"));
        levelsLost = Integer.parseInt(Storage.get("levelsLost"));
       } 
       catch (Exception e)
       {
    	   ropesCut = 0;
    	   bubblesPopped = 0;
    	   levelsLost = 0;
       }
    }

    // retrieve language settings
    String saveLang = Storage.get("lang");

    if("es".equals(saveLang)) {
        Language.setSpanish();
    } else if("br".equals(saveLang)) {
        Language.setPortuguese();
    } else
        Language.setDefault();
        
  }

  public static void saveSettings() {

    // Determine if all levels have been completed.
    int starCount=0;
    for(int i=0;i<stars.length;i++)
        starCount+=stars[i];

    if(starCount == 36) {
      Achievements.unlock(2);
    }

    // Save levels
    StringBuffer levelSetting = new StringBuffer("12,");
    // "12," plus twelve values and commas: 29 characters when every value is one digit.
    levelSetting.ensureCapacity(29);

    for(int i=0;i<12;i++) {
        levelSetting.append(stars[i]);
        levelSetting.append(',');
    }
    // Drops the trailing comma.
    levelSetting.setLength(levelSetting.length()-1);

    Storage.put("unl",""+unlockedLevel);
    Storage.put("stars",levelSetting.toString());
    Storage.put("lang",Language.code);
    
    Storage.put("ropesCut", "" + ropesCut);
    Storage.put("bubblesPopped", "" + bubblesPopped);
    Storage.put("levelsLost", "" + levelsLost);
  }

      /**
       * Empty fields are skipped, so "1,,2" gives two parts; the result is a fresh array but the
       * buffers are shared, so calls must not overlap.
       */
      public static String[] splitString(String text, String delim) {

         splitBuf.setLength(0);
         splitParts.removeAllElements();

         char[] tmp = text.toCharArray();

         for(int i=0;i<tmp.length;i++) {
             if(delim.indexOf(tmp[i])!=-1) {
               // delimeter found
               if(splitBuf.length()>0) {
                   splitParts.addElement(splitBuf.toString());
                   splitBuf.setLength(0);
               }
             } else
                splitBuf.append(tmp[i]);
         }

         if(splitBuf.length()>0)
           splitParts.addElement(splitBuf.toString());

         String[] stringParts = new String[splitParts.size()];
         splitParts.copyInto(stringParts);

         return stringParts;

      }


    /**
     * Repeats tile across an image the size of mask; pixels whose mask colour is not
     * Device.maskColor become transparent.
     */
    public static Image tileImage(Image tile, Image mask)
    {
          int maskWidth = mask.getWidth();
          int maskHeight = mask.getHeight();

          int tileWidth = tile.getWidth();
          int tileHeight = tile.getHeight();

          int[] data = new int[maskWidth*maskHeight];

          Image buffer = Image.createImage(maskWidth, maskHeight);
          Graphics bg = buffer.getGraphics();

          for(int x = 0; x < maskWidth; x += tileWidth)
          {
                  for(int y = 0; y < maskHeight; y += tileHeight)
                  {
                          bg.drawImage(tile, x, y, Graphics.TOP | Graphics.LEFT);
                  }
          }

          buffer.getRGB(data, 0, maskWidth, 0, 0, maskWidth, maskHeight);

          System.gc();

          int[] blendColor = new int[data.length];
          mask.getRGB(blendColor,0,maskWidth,0,0,maskWidth,maskHeight);

          int pixel =  data.length;
          while(pixel-- != 0)
          {
            if(blendColor[pixel] != Device.maskColor)
            {
              data[pixel] = 0;
            }
          }

          System.gc();

          return Image.createRGBImage(data, maskWidth, maskHeight, true);
    }


       // Integer approximation of the length of the vector (dx, dy)
       public static long approxDistance(long dx, long dy) {
           dx = (long)(dx<0 ? -dx : dx);
           dy = (long)(dy<0 ? -dy : dy);

           long min;
           long max;

           long adx = dx;
           long ady = dy;

           if (adx < ady) {
               min = adx;
               max = ady;
           }
           else {
               min = ady;
               max = adx;
           }

           // Weights about 0.983 and 0.431 for max and min, in units of 1/1024; for 3,4 this gives
           // (4*1007+3*441-160+512)>>10 = 5.
           long temp = (max * 1007) + (min * 441);

           // Correction applied unless one axis is at least 16 times the other.
           if (max < (min << 4))
               temp -= (max * 40);

           return (temp + 512) >> 10;
       }


   /**
    * Parametric test; touching endpoints count, while parallel or collinear segments (zero
    * denominator) never count as intersecting.
    */
   public static boolean segmentsIntersect(Point lineSegAS, Point lineSegAE, Point lineSegBS, Point lineSegBE) {

    int denominator = ((lineSegBE.y - lineSegBS.y) * (lineSegAE.x - lineSegAS.x)) - ((lineSegBE.x - lineSegBS.x) * (lineSegAE.y - lineSegAS.y));

    tmpA.set(denominator);
    if(!tmpA.isZero()) {
        tmpA.normalize();

        int numerator1 = ((lineSegAS.y - lineSegBS.y) * (lineSegBE.x - lineSegBS.x)) - ((lineSegAS.x - lineSegBS.x) * (lineSegBE.y - lineSegBS.y));
        tmpB.set(numerator1);
        tmpB.divide(tmpA);

        if(tmpB.greaterOrEqual(Fixed.ZERO) && tmpB.lessOrEqual(Fixed.ONE)) {

            int numerator2 = ((lineSegAS.y - lineSegBS.y) * (lineSegAE.x - lineSegAS.x)) - ((lineSegAS.x - lineSegBS.x) * (lineSegAE.y - lineSegAS.y));
            tmpB.set(numerator2);
            tmpB.divide(tmpA);

            if(tmpB.greaterOrEqual(Fixed.ZERO) && tmpB.lessOrEqual(Fixed.ONE))
                return true; // segments intersect, true
        }
    }
    return false;
   }



}
