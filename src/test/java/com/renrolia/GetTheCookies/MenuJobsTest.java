package com.renrolia.GetTheCookies;

import static org.junit.Assert.*;

import java.lang.reflect.*;

import org.junit.*;
import org.microemu.*;

import unnamed.*;

// The menu jobs: start with progress restored, intro, start menu, help/about, sound, language,
// exit; each with one harmless mistake. The headless host has a pointer, so its start menu is the
// title screen; the vine menu is a keypad phone's.
public class MenuJobsTest extends ProgressState {
    static void tap(int tag) {
        // If no item has the tag, find gives null and the tap fails.
        Play.tap(Play.find(Play.scene(), MenuItem.class, tag));
    }

    static BitmapLabel labelNode(int tag) {
        // The text of a menu item is its child with tag 1.
        return (BitmapLabel) Play.find(Play.scene(), MenuItem.class, tag).getChildByTag(1);
    }

    static String label(int tag) {
        return labelNode(tag).getText();
    }

    // the next start: statics as a new run has them, a new splash restores the store
    static void restart() throws Exception {
        Localizer.language = "";
        ProgressState.progress(1, 0, 1);
        // A value neither saved (12) nor the reset value (0), so a leftover would show.
        GameHelper.ropesCut = 5;
        ProgressState.freshAchievements();
        Director.getInstance().replaceScene(new SplashScreen());
        // The splash is still showing after 1 s and must give way to the intro within 2 s more.
        Play.seconds(1);
        assertTrue(Play.scene() instanceof SplashScreen);
        assertTrue(Play.until(IntroScene.class, 2));
    }

    @Test
    public void startRestoresSavedProgressThenIntroThenMenu() throws Exception {
        ProgressState.progress(7, 2, 1);
        GameHelper.ropesCut = 12;
        AchievementManager.unlock(0);
        // Written to the store now; restart() reads it back.
        GameHelper.saveSettings();
        restart();
        assertEquals(7, GameHelper.levelsUnlocked);
        assertEquals(2, GameHelper.starStates[5]);
        assertEquals(12, GameHelper.ropesCut);
        assertTrue(ProgressState.unlocked(0));
        assertTrue(Play.until(TitleScreen.class, 30));
        // mistakes: garbled statistics start from 0; an achievement record from a roster of
        // another size is left alone
        Storage.put("ropesCut", "x");
        // A record not of the roster's size is not loaded, so achievement 0, unlocked above, reads
        // locked.
        Storage.write("achievements", new byte[] { 12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 });
        restart();
        assertEquals(7, GameHelper.levelsUnlocked);
        // The garbled "x" gives 0, while the unlocked levels are still restored from their own
        // key.
        assertEquals(0, GameHelper.ropesCut);
        assertFalse(ProgressState.unlocked(0));
    }

    @Test
    public void introPlaysThreeStepsAndSkips() {
        IntroScene intro = (IntroScene) Play.show(new IntroScene());
        assertEquals(0, intro.step);
        // Each step lasts at most 4.5 s; after the third the title follows within 12 s.
        Play.seconds(4.5);
        assertEquals(1, intro.step);
        Play.seconds(4.5);
        assertEquals(2, intro.step);
        assertTrue(Play.until(TitleScreen.class, 12));
        // mistake: fire is not the skip key
        intro = (IntroScene) Play.show(new IntroScene());
        Play.key(KeyInput.FIRE);
        assertSame(intro, Play.scene());
        Play.key(KeyInput.BACK);
        assertTrue(Play.until(TitleScreen.class, 1));
        Play.show(new IntroScene());
        Play.tap(100, 100);
        assertTrue(Play.until(TitleScreen.class, 1));
    }

    // a phone without a pointer starts on the vine menu, driven by keys: down and fire pick a bone,
    // the right soft key opens the achievements
    @Test
    public void vineMenuByKeysWithoutPointer() {
        // In the menu's order: item i is reached with i presses of Down.
        Class[] screens = { LevelSelectScene.class, OptionsScreen.class, HelpScreen.class, AboutScreen.class };
        boolean pointer = Game.touchScreen;
        // Restored in finally, so later tests keep the host's pointer.
        Game.touchScreen = false;
        try {
            for (int i = 0; i < 4; i++) {
                GameHelper.openStartScreen();
                // Thirty frames give the start screen time to come up.
                Play.frames(30);
                assertTrue(Play.scene() instanceof MainMenu);
                for (int d = 0; d < i; d++)
                    Play.key(KeyInput.DOWN);
                Play.key(KeyInput.FIRE);
                assertTrue(screens[i].getName(), screens[i].isInstance(Play.scene()));
            }
            GameHelper.openStartScreen();
            Play.frames(30);
            Play.key(KeyInput.SOFT_RIGHT);
            assertTrue(Play.scene() instanceof AchievementsScreen);
            // mistake: Back on the first screen asks before leaving
            GameHelper.openStartScreen();
            Play.frames(30);
            Play.key(KeyInput.BACK);
            assertTrue(Play.scene() instanceof ExitDialogScreen);
        } finally {
            Game.touchScreen = pointer;
        }
    }

    // a touch screen starts on the title screen, whose Help leads to the Help/About hub; the demo
    // build has no quit button
    @Test
    public void titleScreenOnTouchScreen() {
        GameHelper.openStartScreen();
        Play.frames(30);
        assertTrue(Play.scene() instanceof TitleScreen);
        // Tag -99 is the quit button.
        assertNull(Play.find(Play.scene(), MenuItem.class, -99));
        // Options hangs from the middle of the shelf under Help, clear of it
        Layer[] menus = { Play.scene(), new ShelfMenuScreen() };
        for (int i = 0; i < 2; i++) {
            Node help = Play.find(menus[i], MenuItem.class, 3), options = Play.find(menus[i], MenuItem.class, 2);
            // Options' top is at or below Help's bottom, checked on the title screen and on a new
            // ShelfMenuScreen.
            assertTrue(options.position.y <= help.position.y - help.height);
        }
        tap(3);
        assertTrue(Play.scene() instanceof HelpMenuScreen);
        // mistake: the hub opens even when the logo image could not be made
        CCTexture2D logo = CCTextureLoader.loadTexture("logo.png");
        // Registers the logo frame with no image, so the hub must open without one.
        ImageCache.loadFrame("logo.png", null, false);
        try {
            Play.show(new HelpMenuScreen());
        } finally {
            // The real logo texture is put back, so later tests load it.
            ImageCache.unload("logo.png");
            CCTextureLoader.put(logo);
        }
        tap(2);
        assertTrue(Play.scene() instanceof AboutScreen);
        Play.key(KeyInput.BACK);
        tap(-99);
        assertTrue(Play.scene() instanceof TitleScreen);
        tap(1);
        assertTrue(Play.scene() instanceof LevelSelectScene);
    }

    @Test
    public void helpAndAboutGoBack() {
        Layer menu = Play.show(new MainMenu());
        tap(3);
        Node view = Play.find(Play.scene(), ScrollView.class, 0);
        assertEquals(Localizer.translate("helpTxt", false), ((TtfLabel) view.children.elementAt(0)).getText());
        // mistake: dragging text that fits leaves it in place
        int y = view.position.y;
        // A drag of 80 pixels over text that fits must leave the view in place.
        Input.touch(80, 100, 1);
        Input.touch(80, 60, 2);
        Input.touch(80, 20, 3);
        Play.frames(3);
        assertEquals(y, view.position.y);
        Play.key(KeyInput.BACK);
        assertSame(menu, Play.scene());
        tap(4);
        assertTrue(Play.scene() instanceof AboutScreen);
        tap(-99);
        assertSame(menu, Play.scene());
    }

    @Test
    public void soundMutesAndUnmutes() {
        Play.show(new OptionsScreen());
        tap(1);
        Play.frames(2);
        assertTrue(SoundPlayer.getInstance().isMuted());
        assertEquals("sound: off", label(1));
        // mistake: leaving Options keeps the sound off
        Play.key(KeyInput.BACK);
        // Back from Options opened directly lands on the title screen.
        assertTrue(Play.scene() instanceof TitleScreen);
        tap(2);
        assertEquals("sound: off", label(1));
        tap(1);
        assertFalse(SoundPlayer.getInstance().isMuted());
        assertEquals("sound: on", label(1));
    }

    @Test
    public void languageIsTranslatedSavedAndRestored() throws Exception {
        int[] tags = { 101, 102, 103, 100, 104 };
        String[] codes = { "en", "es", "br", "be", "ar" };
        // Two Options labels, then four main menu labels: main menu item b is compared with en[b +
        // 1], so item 1 with "Play".
        String[] en = { "sound: on", "language", "Play", "Options", "Help", "About" };
        for (int i = 0; i < 5; i++) {
            Play.show(new OptionsScreen());
            tap(2);
            tap(tags[i]);
            Play.frames(2);
            assertEquals(codes[i], Storage.get("lang"));
            for (int b = 1; b <= 2; b++)
                assertEquals(codes[i], i == 0, en[b - 1].equals(label(b)));
            restart();
            assertEquals(codes[i], Localizer.language);
            Play.show(new MainMenu());
            for (int b = 1; b <= 4; b++) {
                assertEquals(codes[i], i == 0, en[b + 1].equals(label(b)));
                // Alignment 2 is expected only for "ar".
                assertEquals("only Arabic aligns right: " + codes[i], i == 4, labelNode(b).alignment == 2);
            }
        }
        // mistake: an unknown saved language starts in English
        Storage.put("lang", "xx");
        restart();
        assertEquals("en", Localizer.language);
    }

    @Test
    public void exitNoReturnsYesEndsTheMidlet() {
        Play.show(new ExitDialogScreen());
        // mistake: a tap beside the buttons does nothing
        Play.tap(5, 5);
        assertTrue(Play.scene() instanceof ExitDialogScreen);
        // Tag 105 answers no, 104 yes.
        tap(105);
        assertTrue(Play.until(TitleScreen.class, 1));
        // yes: notifyDestroyed reaches the host, which here only counts it
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final int[] ended = { 0 };
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object o, Method m, Object[] a) throws Throwable {
                        String n = m.getName();
                        ended[0] += n.equals("notifyDestroyed") ? 1 : 0;
                        // Every call whose name ends in "estroyed" or "Context" returns null
                        // without reaching the real host, so the run goes on; all others pass
                        // through.
                        return n.endsWith("estroyed") || n.endsWith("Context") ? null : m.invoke(host, a);
                    }
                }));
        // The exit call needs a thread MIDlet context; both are reset in finally.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        try {
            Play.show(new ExitDialogScreen());
            tap(104);
        } finally {
            MIDletBridge.setMicroEmulator(host);
            MIDletBridge.setThreadMIDletContext(null);
        }
        assertEquals(1, ended[0]);
    }
}
