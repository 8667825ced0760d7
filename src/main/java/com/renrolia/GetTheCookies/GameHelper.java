/*
 * Holds the game's shared static state and the helpers the menu scenes call. The state covers the
 * unlocked level count, 36 per-level star bytes and play counters. loadSettings and saveSettings
 * move that state to and from Storage as comma-separated text, and loadSettings uses split to read
 * it back. The scene helpers pick the start screen, add the tagged edging decoration and bone
 * buttons, and free a scene's nodes and caches before it is replaced. Geometry helpers give an
 * integer length estimate and a segment intersection test. As a dismiss listener, it pushes the
 * achievements screen.
 */
package com.renrolia.GetTheCookies;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.BitmapLabel;
import unnamed.CCTextureLoader;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.FrameAnimation;
import unnamed.ForeverAction;
import unnamed.Game;
import unnamed.ImageCache;
import unnamed.Interpolator;
import unnamed.NodeTask;
import unnamed.Node;
import unnamed.NodeCallback;
import unnamed.Point;
import unnamed.SequenceAction;
import unnamed.Sprite;
import unnamed.Storage;
import unnamed.TimedAction;

public final class GameHelper implements DismissListener {
    /**
     * 0 while a level is played, 2 once it has ended.
     */
    static int gameState = 0;
    static int menuIndex = 0;
    static int lossStreak = 0;
    static int selectedLevel = 1;
    static int currentWorld = 1;
    /**
     * Saved under "unl"; loadSettings reads it only when that key is non-empty, so 1 is the value
     * for a fresh install.
     */
    static int levelsUnlocked = 1;
    /**
     * One byte per level. saveSettings sums them and unlocks achievement 2 when the total is 108,
     * which is 3 for each of the 36 entries.
     */
    static final byte[] starStates = new byte[36];
    /**
     * split clears and reuses this buffer and the token vector on every call, so calls to split
     * must not overlap.
     */
    private static final StringBuffer tokenBuffer = new StringBuffer(20);
    private static final Vector tokens = new Vector(5, 10);
    /**
     * Reused by segmentsIntersect to hold the inverted denominator and each parameter in turn.
     */
    private static final Interpolator scratchA = new Interpolator();
    private static final Interpolator scratchB = new Interpolator();
    static int winStreak = 0;
    static int levelsLost = 0;
    /**
     * These three counters are persisted by saveSettings; a parse failure in loadSettings resets
     * all three to 0 together.
     */
    static int ropesCut = 0;
    static int bubblesPopped = 0;
    /**
     * Both intro sequences end by running this with the scene as argument, reactivating every
     * child they hid.
     */
    static NodeCallback enableAllListener = new EnableChildrenAction();
    static NodeCallback detachAction = new AddChildAction();
    static NodeTask blinkAction = new FlagToggleAction();
    static NodeTask mirrorAction = new SpriteToggleAction();

    /**
     * TitleScreen is used only when "play.png" loads and the device has a touch screen; any other
     * case gets MainMenu.
     */
    static void openStartScreen() {
        Director director = Director.getInstance();
        Sprite playImg = Sprite.loadSprite("play.png");
        director.replaceScene(playImg == null || !Game.touchScreen ? new MainMenu() : new TitleScreen());
    }

    /**
     * Adds the decoration under fixed tags that both menu intros look up: -92 for the stripes, -93
     * for the border, -90 for the hole and -89 for the eyes. The hole and eyes exist only when the
     * border loads and the screen is wider than 175.
     */
    static void buildEdging(Node target, int viewWidth) {
        // The stripe spacing is 30 on screens wider than 130, otherwise 15.
        int stripeSpacing = Game.screenWidth > 130 ? 30 : 15;
        StripeBar stripes = new StripeBar(viewWidth, Game.screenHeight, stripeSpacing);
        target.addChildWithTag(stripes, -1, -92);
        if (Sprite.loadSprite("punts.1.png") != null) {
            // The tiled background is a child of the stripe bar, so it is removed together with
            // the tag -92 node.
            stripes.addChild(new TiledBackground(Sprite.loadSprite("punts.1.png"), viewWidth, Game.screenHeight, true));
        }
        Sprite border = Sprite.loadSprite("edging.png");
        if (border != null) {
            border.setPosition(border.width >> 1, border.height >> 1);
            target.addChildWithTag(border, -1, -93);
            if (Game.screenWidth > 175) {
                Sprite holeSprite = Sprite.loadSprite("hole.png");
                holeSprite.setAnchorPoint(50, 100);
                holeSprite.setPosition(border.width / 10, border.height - (holeSprite.height / 6));
                target.addChildWithTag(holeSprite, -1, -90);
                Animation blinkFrames = Animation.create(new String[]{"halfeyes.png", "eyes.png", "halfeyes.png"}, 50);
                Sprite eyeSprite = Sprite.loadSprite("eyes.png");
                eyeSprite.setAnchorPoint(50, 100);
                // The eyes sit above the hole by half the hole's height.
                eyeSprite.setPosition(holeSprite.position.x, holeSprite.position.y - (holeSprite.height / 2));
                // The three blink frames play at 50 each, then a 1500 delay follows, and this
                // cycle repeats with no end.
                eyeSprite.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[]{FrameAnimation.create(blinkFrames, true), DelayAction.create(1500L)})));
                target.addChildWithTag(eyeSprite, -1, -89);
            }
        }
    }

    /**
     * The caller's tag is what onItemActivated switches on. The label goes under child tag 1,
     * centred on the button's own width and height.
     */
    public static AnimatedButton createMenuButton(String text, int tag, Point position, Node target) {
        AnimatedButton button = new AnimatedButton(Sprite.loadSprite("bone_big.png"), Sprite.loadSprite("bone_big_active.png"), Sprite.loadSprite("bone_big.png"), target);
        BitmapLabel label = BitmapLabel.create(text, "menu_big.fnt");
        label.ignoreAnchor = true;
        label.setPosition(button.width / 2, button.height / 2);
        button.addChildWithTag(label, -1, 1);
        button.setPosition(position);
        button.tag = tag;
        return button;
    }

    /**
     * The children are removed first; then both the texture and image caches are trimmed and a
     * collection is requested.
     */
    public static void releaseResources(Node target) {
        target.removeAllChildren(true);
        CCTextureLoader.getInstance();
        CCTextureLoader.trim();
        ImageCache.getInstance();
        ImageCache.trim();
        System.gc();
    }

    public static void loadSettings() {
        AchievementManager.load();
        // An empty value means nothing was saved. The defaults then stay, but the language is
        // still chosen below.
        String unlocked = Storage.get("unl");
        if (unlocked.length() != 0) {
            levelsUnlocked = Integer.parseInt(unlocked);
            String starData = Storage.get("stars");
            // The first token holds the entry count and is capped at 36. For example, "3,1,2,3"
            // sets starStates[0..2] to 1, 2 and 3 and leaves the rest as they were.
            String[] parts = split(starData, ",");
            int count = Integer.parseInt(parts[0]);
            if (count > 36) {
                count = 36;
            }
            for (int i = 1; i <= count; i++) {
                starStates[i - 1] = (byte) Integer.parseInt(parts[i]);
            }
            // Only the counters are guarded here; a non-numeric "unl" or star token throws out of
            // this method.
            try {
                ropesCut = Integer.parseInt(Storage.get("ropesCut"));
                bubblesPopped = Integer.parseInt(Storage.get("bubblesPopped"));
                levelsLost = Integer.parseInt(Storage.get("levelsLost"));
            } catch (Exception e) {
                ropesCut = 0;
                bubblesPopped = 0;
                levelsLost = 0;
            }
        }
        // The codes "es", "br", "be" and "ar" pick a language; any other value, including an empty
        // one, loads English.
        String locale = Storage.get("lang");
        if ("es".equals(locale)) {
            Localizer.loadSpanish();
        } else if ("br".equals(locale)) {
            Localizer.loadPortuguese();
        } else if ("be".equals(locale)) {
            Localizer.loadBengali();
        } else if ("ar".equals(locale)) {
            Localizer.loadArabic();
        } else {
            Localizer.loadEnglish();
        }
    }

    public static void saveSettings() {
        int total = 0;
        for (int i = 0; i < starStates.length; i++) {
            total += starStates[i];
        }
        if (total == 108) {
            AchievementManager.unlock(2);
        }
        // The output has a count prefix followed by all 36 values, for example "36,3,0,2,...".
        // This matches the format loadSettings parses.
        StringBuffer buffer = new StringBuffer("36,");
        buffer.ensureCapacity(77);
        for (int i = 0; i < 36; i++) {
            buffer.append(starStates[i]);
            buffer.append(',');
        }
        // Drops the trailing comma left by the loop.
        buffer.setLength(buffer.length() - 1);
        Storage.put("unl", new StringBuffer().append(levelsUnlocked).toString());
        Storage.put("stars", buffer.toString());
        Storage.put("lang", Localizer.language);
        Storage.put("ropesCut", new StringBuffer().append(ropesCut).toString());
        Storage.put("bubblesPopped", new StringBuffer().append(bubblesPopped).toString());
        Storage.put("levelsLost", new StringBuffer().append(levelsLost).toString());
    }

    /**
     * Any character in delimiters ends a token, and empty tokens are dropped. For example,
     * split(",a,,b,", ",") gives {"a", "b"}, and an empty input gives an empty array. The array
     * returned is new on each call, so callers keep it after later calls.
     */
    public static String[] split(String input, String delimiters) {
        tokenBuffer.setLength(0);
        tokens.removeAllElements();
        char[] chars = input.toCharArray();
        for (char ch : chars) {
            if (delimiters.indexOf(ch) != -1) {
                if (tokenBuffer.length() > 0) {
                    tokens.addElement(tokenBuffer.toString());
                    tokenBuffer.setLength(0);
                }
            } else {
                tokenBuffer.append(ch);
            }
        }
        if (tokenBuffer.length() > 0) {
            tokens.addElement(tokenBuffer.toString());
        }
        String[] parts = new String[tokens.size()];
        tokens.copyInto(parts);
        return parts;
    }

    /**
     * Repeats source across an image the size of the mask. Wherever the mask pixel is not
     * Game.transparentColor, the pixel becomes 0, which is fully transparent because the result is
     * created with alpha. The source therefore shows only where the mask has the transparent
     * colour.
     */
    public static Image tileImage(Image source, Image mask) {
        int maskWidth = mask.getWidth();
        int maskHeight = mask.getHeight();
        int tileWidth = source.getWidth();
        int tileHeight = source.getHeight();
        int[] pixels = new int[maskWidth * maskHeight];
        Image tiled = Image.createImage(maskWidth, maskHeight);
        Graphics g = tiled.getGraphics();
        // Tiles that overrun the right or bottom edge are clipped by the image bounds.
        for (int x = 0; x < maskWidth; x += tileWidth) {
            for (int y = 0; y < maskHeight; y += tileHeight) {
                g.drawImage(source, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        tiled.getRGB(pixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);
        System.gc();
        int[] maskPixels = new int[pixels.length];
        mask.getRGB(maskPixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);
        for (int i = pixels.length; i-- != 0; ) {
            if (maskPixels[i] != Game.transparentColor) {
                pixels[i] = 0;
            }
        }
        System.gc();
        return Image.createRGBImage(pixels, maskWidth, maskHeight, true);
    }

    // Integer approximation of the length of the vector (dx, dy).
    public static long distanceHeuristic(long dx, long dy) {
        long absDx = dx;
        if (absDx < 0) {
            absDx = -absDx;
        }
        long absDy = dy;
        if (absDy < 0) {
            absDy = -absDy;
        }
        long min = absDx < absDy ? absDx : absDy;
        long max = absDx < absDy ? absDy : absDx;
        // The two weights act as fractions of 1024. For dx=3 and dy=4: min=3 and max=4, so approx
        // is 1323+4028=5351; 4<48, so 160 is subtracted, giving 5191.
        long approx = (441 * min) + (1007 * max);
        if (max < (min << 4)) {
            approx -= max * 40;
        }
        // The addition binds before the shift, so this is (512+approx)>>10, which rounds to the
        // nearest unit. Continuing the example, (5191+512)>>10 is 5, and dx=10, dy=0 gives 10.
        return 512 + approx >> 10;
    }

    /**
     * Solves the two segments' line equations for their parameters along each segment. A zero
     * denominator means parallel or collinear lines, which count as no intersection. Both
     * parameters must lie in [0,1] inclusive, so segments that touch only at endpoints still
     * count.
     */
    public static boolean segmentsIntersect(Point s1, Point e1, Point s2, Point e2) {
        scratchA.set(((e2.y - s2.y) * (e1.x - s1.x)) - ((e2.x - s2.x) * (e1.y - s1.y)));
        if (scratchA.isZero()) {
            return false;
        }
        scratchA.invert();
        scratchB.set(((e2.x - s2.x) * (s1.y - s2.y)) - ((e2.y - s2.y) * (s1.x - s2.x)));
        // The numerator times the inverted denominator is the parameter along the first segment;
        // the second check below does the same for the second segment.
        scratchB.multiply(scratchA);
        if (scratchB.greaterEqual(Interpolator.ZERO) && scratchB.lessEqual(Interpolator.IDENTITY)) {
            scratchB.set(((e1.x - s1.x) * (s1.y - s2.y)) - ((e1.y - s1.y) * (s1.x - s2.x)));
            scratchB.multiply(scratchA);
            return scratchB.greaterEqual(Interpolator.ZERO) && scratchB.lessEqual(Interpolator.IDENTITY);
        }
        return false;
    }

    @Override
    public final void onDismiss() {
        Director.getInstance().pushScene(new AchievementsScreen());
    }
}
