package com.renrolia.GetTheCookies;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

import unnamed.BitmapLabel;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Node;
import unnamed.Storage;
import unnamed.ToggleItem;
import unnamed.TtfLabel;

// Package and level select, package and game complete, the achievements list
// and notice. Each test sets the progress it needs; ProgressState gives back what it found.
public class ProgressJobsTest extends ProgressState {
    // the texts of all labels under n, each followed by '|'
    static String texts(Node n) {
        // Only BitmapLabel and TtfLabel texts count, in depth-first order.
        String t = n instanceof BitmapLabel ? ((BitmapLabel) n).getText() + "|" : n instanceof TtfLabel ? ((TtfLabel) n).getText() + "|" : "";
        for (int i = 0; n.children != null && i < n.children.size(); i++)
            t += texts((Node) n.children.elementAt(i));
        return t;
    }

    // the button of the level with the given index (0-11) on the level grid
    static Node level(int index) {
        // The level button's tag is its index; find takes tag 0 as any tag, so index 0 gives the
        // first ToggleItem under the scene.
        return Play.find(Play.scene(), ToggleItem.class, index);
    }

    // from the level grid of the current world: opens the level with the given index, ends it
    // won with the given stars (test-only: the call the game makes when the dog gets the cookie)
    // and taps Continue on the result
    static void winAndContinue(int index, int stars) throws Exception {
        Play.show(new LevelSelectScreen());
        Play.tap(level(index));
        assertTrue(Play.until(GameScreen.class, 3));
        // One second for the level to start before it is ended.
        Play.seconds(1);
        Field f = GameScreen.class.getDeclaredField("starsCollected");
        f.setAccessible(true);
        // The stars are set first, since the result is built from them when dogReact runs.
        f.setInt(Play.scene(), stars);
        Method m = GameScreen.class.getDeclaredMethod("dogReact", new Class[] { boolean.class });
        m.setAccessible(true);
        m.invoke(Play.scene(), new Object[] { Boolean.TRUE });
        Play.seconds(1);
        Play.tap(Play.find(Play.scene(), AnimatedButton.class, -97));
    }

    @Test
    public void packageSelectOpensOnlyUnlockedPackages() {
        ProgressState.progress(13, 3, 1);
        Play.show(new LevelSelectScene());
        String t = texts(Play.scene());
        // Matched on the joined label texts, so the order of the labels matters.
        assertTrue(t, t.indexOf("Breakfast|Levels 12/12|36/36|Lunch|Levels 1/12|0/36|") >= 0);
        Play.key(KeyInput.RIGHT);
        Play.seconds(0.5);
        Play.key(KeyInput.RIGHT);
        Play.seconds(0.5);
        // Two presses of Right move from Breakfast past Lunch to Dinner.
        Play.key(KeyInput.FIRE); // Dinner is locked: nothing happens
        Play.frames(3);
        assertTrue(Play.scene() instanceof LevelSelectScene);
        Play.key(KeyInput.LEFT);
        Play.seconds(0.5);
        // After Left, Lunch is highlighted; a tap at the center opens it, world 2.
        Play.tap(Game.screenWidth / 2, Game.screenHeight / 2);
        assertTrue(Play.until(LevelSelectScreen.class, 2));
        assertEquals(2, GameHelper.currentWorld);
    }

    @Test
    public void levelSelectShowsStarsAndOpensOnlyUnlockedLevels() {
        ProgressState.progress(2, 3, 1);
        Play.show(new LevelSelectScreen());
        assertEquals("lvl_3stars.png", ((ToggleItem) level(0)).normalItem.spriteData.texture.path);
        Play.tap(level(2)); // level 3 is locked
        Play.frames(3);
        assertTrue(Play.scene() instanceof LevelSelectScreen);
        Play.tap(level(1));
        assertTrue(Play.until(GameScreen.class, 2));
        assertEquals(2, GameHelper.selectedLevel);
        // by keys: Back goes to package select, fire starts the highlighted level
        boolean pointer = Game.touchScreen;
        Game.touchScreen = false;
        try {
            Play.show(new LevelSelectScreen());
            Play.key(KeyInput.BACK);
            assertTrue(Play.until(LevelSelectScene.class, 1));
            Play.show(new LevelSelectScreen());
            Play.key(KeyInput.FIRE);
            assertTrue(Play.until(GameScreen.class, 2));
            assertEquals(1, GameHelper.selectedLevel);
        } finally {
            Game.touchScreen = pointer;
        }
    }

    @Test
    public void packageCompleteOpensTheNextPackageOnlyWith24Stars() throws Exception {
        ProgressState.progress(12, 3, 1); // 33 + 1 stars
        winAndContinue(11, 1);
        assertTrue(Play.until(PackageCompleteScreen.class, 2));
        assertEquals(13, GameHelper.levelsUnlocked);
        assertEquals(2, GameHelper.currentWorld);
        assertTrue(ProgressState.unlocked(12));
        Play.tap(Game.screenWidth / 2, Game.screenHeight / 2);
        assertTrue(Play.until(LevelSelectScene.class, 2));

        ProgressState.progress(12, 1, 1); // 11 + 1 stars: the unlock is taken back
        winAndContinue(11, 1);
        assertTrue(Play.until(PackageCompleteScreen.class, 2));
        // 12 stars are short of 24: the unlock count stays 12, in memory and in the store, and the
        // world stays 1.
        assertEquals(12, GameHelper.levelsUnlocked);
        assertEquals("12", Storage.get("unl"));
        Play.tap(Game.screenWidth / 2, Game.screenHeight / 2);
        assertTrue(Play.until(LevelSelectScreen.class, 2));
        assertEquals(1, GameHelper.currentWorld);
    }

    @Test
    public void gameCompleteAfterLevel36() throws Exception {
        ProgressState.progress(36, 3, 3);
        winAndContinue(11, 2);
        assertTrue(Play.until(LevelCompleteScreen.class, 2));
        assertTrue(ProgressState.unlocked(10));
        // Fire must leave this screen open; the right soft key leaves it.
        Play.key(KeyInput.FIRE); // not its key
        assertTrue(Play.scene() instanceof LevelCompleteScreen);
        Play.key(KeyInput.SOFT_RIGHT);
        assertTrue(Play.until(LevelSelectScene.class, 2));
        assertEquals(1, GameHelper.currentWorld);
    }

    @Test
    public void achievementsListShowsEachAndGoesBack() throws Exception {
        AchievementManager.unlock(0);
        Play.show(new LevelSelectScene());
        Director.getInstance().pushScene(new AchievementsScreen());
        Play.frames(3);
        Node list = Play.find(Play.scene(), unnamed.ScrollView.class, 0);
        // Thirteen rows.
        assertEquals(13, list.children.size());
        String t = texts(list);
        assertTrue(t, t.indexOf("Feed the dog|") >= 0 && t.indexOf("Hidden achievement|") >= 0);
        Play.tap(Game.screenWidth / 2, Game.screenHeight / 2); // a row: nothing happens
        assertTrue(Play.scene() instanceof AchievementsScreen);
        Play.key(KeyInput.BACK);
        assertTrue(Play.scene() instanceof LevelSelectScene);
        // a row panel no wider and taller than its borders has an empty center and still draws
        BorderedPanel row = new BorderedPanel("boton_logros.png", 11, 10);
        // 22 = 2 × 11 and 20 = 2 × 10: the borders take the whole panel.
        row.width = 22;
        row.height = 20;
        row.draw(javax.microedition.lcdui.Image.createImage(40, 40).getGraphics());
    }

    @Test
    public void noticeShowsEachUnlockInTurnAndOpensTheList() throws Exception {
        Play.show(new LevelSelectScene());
        AchievementManager.unlock(8);
        // The second unlock is queued while the first notice shows; after 5 s both have shown.
        AchievementManager.unlock(9); // while the first shows: waits its turn
        Play.seconds(1);
        assertEquals(1, Notification.titleQueue().size());
        Play.seconds(4);
        assertEquals(0, Notification.titleQueue().size());
        assertNotNull(Director.getInstance().overlay.getChildByTag(85674));
        // Tag 85674 is the notice in the overlay; tapping its child with tag 1 opens the list.
        Play.tap(Director.getInstance().overlay.getChildByTag(85674).getChildByTag(1));
        assertTrue(Play.scene() instanceof AchievementsScreen);
    }
}
