package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.Director;
import unnamed.Game;
import unnamed.Input;
import unnamed.KeyInput;
import unnamed.Layer;

// Starts GameMidlet once in MicroEmulator's headless host, stops its frame thread and then runs
// frames on a test clock: each frame is the canvas's own step and paint.
final class Play {
    static final int FRAME = 30;
    private static long clock = 0;
    private static Image screen;

    static synchronized void start() throws Exception {
        if (screen != null)
            return;
        Headless.main(new String[] { "--usesystemclassloader", "com.renrolia.GetTheCookies.GameMidlet" });
        for (int i = 0; i < 200 && !(Director.getInstance().scene instanceof SplashScreen); i++)
            Thread.sleep(20);
        // the host may show the canvas again while it starts: stop the frame thread once it has
        Game.create(null, 0).hideNotify();
        Thread.sleep(300);
        Game.create(null, 0).hideNotify();
        clock = System.currentTimeMillis();
        screen = Image.createImage(Game.screenWidth, Game.screenHeight);
    }

    static Layer scene() {
        return Director.getInstance().scene;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            clock += FRAME;
            long delta = Game.step(clock);
            Graphics g = screen.getGraphics();
            Game.render(g, delta);
        }
    }

    static void seconds(double s) {
        frames((int) (s * 1000 / FRAME) + 1);
    }

    static void key(int k) {
        KeyInput.queue(k, true);
        frames(1);
        KeyInput.queue(k, false);
        frames(2);
    }

    static void tap(int x, int y) {
        Input.touch(x, y, 1);
        frames(1);
        Input.touch(x, y, 3);
        frames(2);
    }

    // runs frames until the running scene is of the given class
    static boolean until(Class c, double maxSeconds) {
        for (int i = 0; i < maxSeconds * 1000 / FRAME; i++) {
            if (c.isInstance(scene()))
                return true;
            frames(1);
        }
        return c.isInstance(scene());
    }
}
