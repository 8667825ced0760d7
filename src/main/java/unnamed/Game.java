/*
 * The game canvas that drives the game, once create() has built the single instance. showNotify
 * starts a loop thread, and run() calls step() and then repaints, so paint() draws with the delta
 * from that frame. hideNotify or release stops the loop by clearing the loop field. Touches from
 * the canvas event thread go into a synchronized vector that step() empties at the start of each
 * frame. The clip stack is shared by setClip, pushClip and popClip, and render() empties it at the
 * start of each frame.
 */
package unnamed;

import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The full-screen game canvas: device facts, clip and string helpers, and the frame loop that
// feeds keys and touches to the running scene and draws it.
public class Game extends Canvas implements Runnable {

    // canvas size
    public static int screenWidth;
    public static int screenHeight;

    // engine flags given to create, and drawing settings
    public static long flags;
    public static long settings = 0;

    // device facts
    public static boolean touchScreen;
    public static boolean tabletMode = false;
    public static boolean audioEnabled = false;
    public static boolean threaded = false;
    public static boolean timingEnabled = true;

    // licence answers
    public static boolean demo = true;
    public static boolean hasExtraPackages = false;

    // colours: a key colour absent from the art stands for transparent
    public static int transparentColor = 0xFFFF00FF;
    public static int backgroundColor = transparentColor;
    public static int outlineColor = transparentColor;
    public static int noColor = -1;

    public static String version = "1.0";
    public static String resourcePath = "";
    public static String worldFolder = "";

    private static Game instance = null;
    private static MIDlet midlet = null;
    private static final Random random = new Random();

    // clip last set, and the clips pushed over it
    private static final int[] clip = new int[4];
    /**
     * Each entry is a copy of the clip as it was at pushClip time.
     */
    private static final Stack clips = new Stack();

    // touches from the canvas thread, handed to TouchDispatcher at the next frame
    private static final Vector touches = new Vector(10, 5);

    // frame loop
    private static final int FRAME_TIME = 30;
    /**
     * 0 means there was no previous frame, so the first delta after a start is 0 and time spent
     * hidden is not counted.
     */
    private static long lastTime = 0;
    /**
     * run() keeps going only while this holds its own thread. Setting it to null or to a new
     * thread ends the old loop after its current frame. It is volatile so that writes from the
     * event thread are seen.
     */
    private volatile Thread loop = null;
    /**
     * Written by the loop thread in run() and read by paint().
     */
    private long frameDelta = 0;

    /**
     * Only the first call builds the canvas. Later calls return it and ignore their arguments.
     */
    public static Game create(MIDlet m, int f) {
        if (instance == null) {
            midlet = m;
            flags = f;
            instance = new Game();
        }
        return instance;
    }

    private Game() {
        // Done before the size is read, so the sizes are those of the full-screen canvas.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        touchScreen = hasPointerEvents();
        // With a null MIDlet, or no version property, version stays "1.0".
        String v = midlet == null ? null : midlet.getAppProperty("MIDlet-Version");
        if (v != null)
            version = v;
        // Builds the Director early so a scene exists before the first frame.
        Director.getInstance();
    }

    public static boolean isRegistered() { return false; }
    public static boolean isArabicEnabled() { return true; }
    public static boolean isBengaliEnabled() { return true; }
    public static boolean hasNativeBidi() { return true; }

    /**
     * Returns true at the first character in the Arabic block U+0600 to U+06FF. An empty string
     * gives false.
     */
    public static boolean isArabic(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x0600 && c <= 0x06FF)
                return true;
        }
        return false;
    }

    public static void log(String s) { System.out.println(s); }
    public static void logError(String s) { System.err.println(s); }

    public static int randomRange(int min, int max) {
        // Masking the sign bit keeps the value non-negative, so the result lies in [min, max). For
        // example, min 3 and max 7 give 3 to 6. Equal bounds divide by zero and throw
        // ArithmeticException.
        return min + (random.nextInt() & 0x7FFFFFFF) % (max - min);
    }

    // clears out and adds the tokens of s between the delimiter characters
    public static void split(String s, String delims, Vector out) {
        out.removeAllElements();
        int start = 0;
        // i reaches length so the last token is flushed. Empty tokens are skipped, so "a,,b" split
        // on "," gives "a" and "b".
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || delims.indexOf(s.charAt(i)) >= 0) {
                if (i > start)
                    out.addElement(s.substring(start, i));
                start = i + 1;
            }
        }
    }

    public static String replace(String s, String from, String to) {
        StringBuffer b = new StringBuffer();
        int start = 0;
        for (int i; (i = s.indexOf(from, start)) >= 0; start = i + from.length())
            b.append(s.substring(start, i)).append(to);
        return b.append(s.substring(start)).toString();
    }

    // sets the clip, cut to the clip pushed last
    public static void setClip(Graphics g, int x, int y, int w, int h) {
        // Intersects with the top pushed clip. For example, a top clip of (0,0,100,100) and a
        // request of (80,-10,50,50) give x2=100, y2=40 and a clip of (80,0,20,40). With no overlap
        // the width or height is 0.
        if (!clips.empty()) {
            int[] p = (int[]) clips.peek();
            int x2 = Math.min(x + w, p[0] + p[2]);
            int y2 = Math.min(y + h, p[1] + p[3]);
            x = Math.max(x, p[0]);
            y = Math.max(y, p[1]);
            w = Math.max(0, x2 - x);
            h = Math.max(0, y2 - y);
        }
        clip[0] = x;
        clip[1] = y;
        clip[2] = w;
        clip[3] = h;
        g.setClip(x, y, w, h);
    }

    public static void pushClip() {
        // Later setClip calls stay inside this clip until popClip. popClip does not reset the
        // Graphics clip, so only the next setClip sees the change.
        clips.push(new int[] { clip[0], clip[1], clip[2], clip[3] });
    }

    public static void popClip() {
        if (!clips.empty())
            clips.pop();
    }

    public static void exit() {
        // Stops the loop and disposes of sound before the MIDlet is destroyed. This needs a
        // non-null MIDlet from create.
        release();
        midlet.notifyDestroyed();
    }

    public static void release() {
        if (instance != null)
            instance.loop = null;
        SoundPlayer.getInstance().dispose();
    }

    // One frame without drawing: clock, touches queued, pending scene switch (which drops them),
    // keys, touches, scene update.
    // Returns the time since the previous frame (0 on the first frame after a start).
    public static long step(long time) {
        long delta = lastTime == 0 ? 0 : time - lastTime;
        lastTime = time;
        Director.now = time;
        // The touches are drained under the same lock that touch() uses, so none added by the
        // event thread are lost.
        synchronized (touches) {
            for (int i = 0; i < touches.size(); i++) {
                int[] t = (int[]) touches.elementAt(i);
                TouchDispatcher.queueEvent(Point.create(t[0], t[1]), t[2], 0);
            }
            touches.removeAllElements();
        }
        Director director = Director.getInstance();
        director.applyPending();
        // Runs after the pending switches, so keys and touches reach the scene that is now
        // running.
        KeyInput.dispatch();
        TouchDispatcher.getInstance().dispatchEvents(false);
        director.scene.update(delta);
        return delta;
    }

    // Draws the running scene: world y up, full clip, cleared screen.
    public static void render(Graphics g, long delta) {
        // After the translate, on-screen y runs from -screenHeight at the top to 0 at the bottom,
        // which is why the clip and the fill start at -screenHeight.
        g.translate(0, screenHeight);
        // Clips left pushed by the previous frame would otherwise cut this frame's drawing.
        clips.removeAllElements();
        setClip(g, 0, -screenHeight, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, -screenHeight, screenWidth, screenHeight);
        Director.getInstance().scene.visit(g, delta, true, true);
    }

    protected void paint(Graphics g) {
        render(g, frameDelta);
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            try {
                frameDelta = step(start);
                repaint();
                serviceRepaints();
            } catch (Exception e) {
                log("Game: frame failed " + e.toString());
            }
            // For example, a 12 ms frame sleeps 18 ms. A 40 ms frame still sleeps 1 ms, so other
            // threads get to run.
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    public void showNotify() {
        // A second showNotify while the loop is running does not start another thread.
        if (loop != null)
            return;
        lastTime = 0;
        SoundPlayer.getInstance().resume();
        loop = new Thread(this);
        loop.start();
    }

    public void hideNotify() {
        if (loop == null)
            return;
        // The thread finishes its current frame and then leaves run().
        loop = null;
        SoundPlayer.getInstance().pause();
        Director.getInstance().scene.refresh();
    }

    protected void keyPressed(int keyCode) { KeyInput.queue(toKey(keyCode), true); }
    protected void keyReleased(int keyCode) { KeyInput.queue(toKey(keyCode), false); }

    // digits, '*', '#' and soft keys stay raw; arrows and fire become the KeyInput constants
    private int toKey(int keyCode) {
        if ((keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#')
            return keyCode;
        int action = 0;
        // getGameAction can throw for a key code that is not valid. The action then stays 0 and
        // the raw code is returned.
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        switch (action) {
            case UP: return KeyInput.UP;
            case DOWN: return KeyInput.DOWN;
            case LEFT: return KeyInput.LEFT;
            case RIGHT: return KeyInput.RIGHT;
            case FIRE: return KeyInput.FIRE;
        }
        // Keys with no mapped game action, soft keys among them, pass through unchanged.
        return keyCode;
    }

    /**
     * The type is 1 for press, 2 for drag and 3 for release, and step() passes it to
     * TouchDispatcher.queueEvent.
     */
    protected void pointerPressed(int x, int y) { touch(x, y, 1); }
    protected void pointerDragged(int x, int y) { touch(x, y, 2); }
    protected void pointerReleased(int x, int y) { touch(x, y, 3); }

    static void touch(int x, int y, int type) {
        // Called on the canvas event thread. Touches wait here until the next step().
        synchronized (touches) {
            touches.addElement(new int[] { x, y, type });
        }
    }
}
