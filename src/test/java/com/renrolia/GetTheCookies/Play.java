package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.Director;
import unnamed.Game;
import unnamed.Input;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.Node;
import unnamed.Point;

// Starts GameMidlet once in MicroEmulator's headless host, stops its frame thread and then runs
// frames on a test clock: each frame is the canvas's own step and paint. The engine tests use it too.
public final class Play {
    /**
     * Milliseconds per frame: one second is about 33 frames.
     */
    static final int FRAME = 30;
    private static long clock = 0;
    private static Image screen;

    public static synchronized void start() throws Exception {
        // Only one start per run; the screen image doubles as the flag.
        if (screen != null)
            return;
        Headless.main(new String[] { "--usesystemclassloader", "com.renrolia.GetTheCookies.GameMidlet" });
        // Waits at most 200 × 20 ms = 4 s for the splash.
        for (int i = 0; i < 200 && !(Director.getInstance().scene instanceof SplashScreen); i++)
            Thread.sleep(20);
        // the host may show the canvas again while it starts: stop the frame thread once it has
        Game.create(null, 0).hideNotify();
        Thread.sleep(300);
        Game.create(null, 0).hideNotify();
        // From here the clock moves only by FRAME per frame, never with the wall clock.
        clock = System.currentTimeMillis();
        screen = Image.createImage(Game.screenWidth, Game.screenHeight);
    }

    static Layer scene() {
        return Director.getInstance().scene;
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            clock += FRAME;
            // The time step returns the delta that render is given.
            long delta = Game.step(clock);
            Graphics g = screen.getGraphics();
            Game.render(g, delta);
        }
    }

    static void seconds(double s) {
        // Truncated, then one more: 0.3 s gives 10 + 1 = 11 frames, 0.5 s gives 16 + 1 = 17.
        frames((int) (s * 1000 / FRAME) + 1);
    }

    public static void key(int k) {
        // The key is held for one frame, then released with two frames for the release to be
        // handled.
        KeyInput.queue(k, true);
        frames(1);
        KeyInput.queue(k, false);
        frames(2);
    }

    public static void tap(int x, int y) {
        Input.touch(x, y, 1);
        frames(1);
        Input.touch(x, y, 3);
        frames(2);
    }

    // runs frames until the running scene is of the given class
    static boolean until(Class c, double maxSeconds) {
        // maxSeconds 3 allows up to 100 frames; the scene is checked once more after the last.
        for (int i = 0; i < maxSeconds * 1000 / FRAME; i++) {
            if (c.isInstance(scene()))
                return true;
            frames(1);
        }
        return c.isInstance(scene());
    }

    static Layer show(Layer l) {
        Director.getInstance().replaceScene(l);
        // Thirty frames, about 0.9 s, for the new scene to settle.
        frames(30);
        return l;
    }

    // the first node under n of class c with the given tag (0: any)
    static Node find(Node n, Class c, int tag) {
        // The node itself is tried before its children, in child order, depth first.
        if (c.isInstance(n) && (tag == 0 || n.tag == tag))
            return n;
        for (int i = 0; n.children != null && i < n.children.size(); i++) {
            Node f = find((Node) n.children.elementAt(i), c, tag);
            if (f != null)
                return f;
        }
        return null;
    }

    // a tap on a button: its anchor point, or for a corner-anchored one its outer corner, which
    // the menu bones do not cover on a small screen
    static void tap(Node n) {
        Point p = new Point();
        n.getWorldPosition(p);
        // A corner-anchored node is tapped 3 pixels inside its outer corner: its left edge in the
        // left half of the screen, its right edge in the right half.
        if (n.anchor.x == 0)
            p.set(p.x < Game.screenWidth / 2 ? p.x + 3 : p.x + n.width - 3, p.y + 3);
        // World y counts up from the bottom, touch y down from the top.
        tap(p.x, Game.screenHeight - p.y);
    }
}
