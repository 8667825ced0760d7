package com.renrolia.GetTheCookies;

import static org.junit.Assert.*;

import java.lang.reflect.*;

import javax.microedition.rms.RecordStore;

import org.junit.*;
import org.microemu.*;

import unnamed.*;

// Jobs 1-7: start, intro, start menu, help/about, sound, language, exit; each with one harmless mistake.
public class MenuJobsTest {
    static final String[] KEYS = { "unl", "stars", "lang", "ropesCut", "bubblesPopped", "levelsLost" };
    byte[][] saved = new byte[6][];
    int[] stats;
    byte[] stars;
    String lang;
    boolean muted;

    @Before
    public void start() throws Exception {
        Play.start();
        for (int i = 0; i < 6; i++)
            saved[i] = Storage.read(KEYS[i]);
        stats = new int[] { GameHelper.levelsUnlocked, GameHelper.ropesCut, GameHelper.bubblesPopped, GameHelper.levelsLost };
        stars = (byte[]) GameHelper.starStates.clone();
        lang = Localizer.language;
        muted = SoundPlayer.getInstance().isMuted();
    }

    @After
    public void restore() {
        Storage.put("lang", lang);
        GameHelper.loadSettings();
        for (int i = 0; i < 6; i++)
            if (saved[i] != null)
                Storage.write(KEYS[i], saved[i]);
            else
                try { RecordStore.deleteRecordStore(KEYS[i]); } catch (Exception e) { }
        GameHelper.levelsUnlocked = stats[0]; GameHelper.ropesCut = stats[1];
        GameHelper.bubblesPopped = stats[2]; GameHelper.levelsLost = stats[3];
        System.arraycopy(stars, 0, GameHelper.starStates, 0, 36);
        SoundPlayer.getInstance().setMuted(muted);
    }

    static MenuItem find(Node n, int tag) {
        if (n instanceof MenuItem && n.tag == tag)
            return (MenuItem) n;
        MenuItem m = null;
        for (int i = 0; m == null && i < n.children.size(); i++)
            m = find((Node) n.children.elementAt(i), tag);
        return m;
    }

    static void tap(int tag) {
        Node n = find(Play.scene(), tag);
        Point p = new Point();
        n.getWorldPosition(p);
        // corner items: their outer corner, which the menu bones do not cover on a small screen
        if (n.anchor.x == 0)
            p.set(p.x < Game.screenWidth / 2 ? p.x + 3 : p.x + n.width - 3, p.y + 3);
        Play.tap(p.x, Game.screenHeight - p.y);
    }

    static String label(int tag) {
        return ((BitmapLabel) find(Play.scene(), tag).getChildByTag(1)).getText();
    }

    static Layer show(Layer l) {
        Director.getInstance().replaceScene(l);
        Play.frames(30);
        return l;
    }

    // the next start: statics cleared, a new splash restores the store
    static void restart() {
        Localizer.language = "";
        GameHelper.levelsUnlocked = 1;
        GameHelper.ropesCut = 5;
        Director.getInstance().replaceScene(new SplashScreen());
        Play.seconds(1);
        assertTrue(Play.scene() instanceof SplashScreen);
        assertTrue(Play.until(IntroScene.class, 2));
    }

    @Test
    public void startRestoresSettingsThenIntroThenMenu() {
        String[] values = { "7", "3,3,2,1", "en", "12", "4", "2" };
        for (int i = 0; i < 6; i++)
            Storage.put(KEYS[i], values[i]);
        restart();
        assertEquals(7, GameHelper.levelsUnlocked);
        assertEquals(1, GameHelper.starStates[2]);
        assertEquals(12, GameHelper.ropesCut);
        assertTrue(Play.until(MainMenu.class, 30));
        // mistake: garbled statistics start from 0
        Storage.put("ropesCut", "x");
        restart();
        assertEquals(7, GameHelper.levelsUnlocked);
        assertEquals(0, GameHelper.ropesCut);
    }

    @Test
    public void introPlaysThreeStepsAndSkips() {
        IntroScene intro = (IntroScene) show(new IntroScene());
        assertEquals(0, intro.step);
        Play.seconds(4.5);
        assertEquals(1, intro.step);
        Play.seconds(4.5);
        assertEquals(2, intro.step);
        assertTrue(Play.until(MainMenu.class, 12));
        // mistake: fire is not the skip key
        intro = (IntroScene) show(new IntroScene());
        Play.key(KeyInput.FIRE);
        assertSame(intro, Play.scene());
        Play.key(KeyInput.BACK);
        assertTrue(Play.until(MainMenu.class, 1));
        show(new IntroScene());
        Play.tap(100, 100);
        assertTrue(Play.until(MainMenu.class, 1));
    }

    @Test
    public void menuButtonsAndKeys() {
        int[] tags = { 1, 2, 3, 4, -88, -99 };
        Class[] screens = { LevelSelectScene.class, OptionsScreen.class, HelpScreen.class, AboutScreen.class,
                AchievementsScreen.class, ExitDialogScreen.class };
        for (int i = 0; i < 6; i++) {
            show(new MainMenu());
            tap(tags[i]);
            assertTrue(screens[i].getName(), screens[i].isInstance(Play.scene()));
        }
        show(new MainMenu());
        Play.key(KeyInput.SOFT_RIGHT);
        assertTrue(Play.scene() instanceof AchievementsScreen);
        // mistake: Back on the first screen asks before leaving
        show(new MainMenu());
        Play.key(KeyInput.BACK);
        assertTrue(Play.scene() instanceof ExitDialogScreen);
    }

    @Test
    public void helpAndAboutGoBack() {
        Layer menu = show(new MainMenu());
        tap(3);
        Node view = null;
        for (int i = 0; !(view instanceof ScrollView); i++)
            view = (Node) Play.scene().children.elementAt(i);
        assertEquals(Localizer.translate("helpTxt", false), ((TtfLabel) view.children.elementAt(0)).getText());
        // mistake: dragging text that fits leaves it in place
        int y = view.position.y;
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
        show(new OptionsScreen());
        tap(1);
        Play.frames(2);
        assertTrue(SoundPlayer.getInstance().isMuted());
        assertEquals("sound: off", label(1));
        // mistake: leaving Options keeps the sound off
        Play.key(KeyInput.BACK);
        assertTrue(Play.scene() instanceof MainMenu);
        tap(2);
        assertEquals("sound: off", label(1));
        tap(1);
        assertFalse(SoundPlayer.getInstance().isMuted());
        assertEquals("sound: on", label(1));
    }

    @Test
    public void languageIsTranslatedSavedAndRestored() {
        int[] tags = { 101, 102, 103, 100, 104 };
        String[] codes = { "en", "es", "br", "be", "ar" };
        String[] en = { "sound: on", "language", "Play", "Options", "Help", "About" };
        for (int i = 0; i < 5; i++) {
            show(new OptionsScreen());
            tap(2);
            tap(tags[i]);
            Play.frames(2);
            assertEquals(codes[i], Storage.get("lang"));
            for (int b = 1; b <= 2; b++)
                assertEquals(codes[i], i == 0, en[b - 1].equals(label(b)));
            restart();
            assertEquals(codes[i], Localizer.language);
            show(new MainMenu());
            for (int b = 1; b <= 4; b++)
                assertEquals(codes[i], i == 0, en[b + 1].equals(label(b)));
        }
        // mistake: an unknown saved language starts in English
        Storage.put("lang", "xx");
        restart();
        assertEquals("en", Localizer.language);
    }

    @Test
    public void exitNoReturnsYesEndsTheMidlet() {
        show(new ExitDialogScreen());
        // mistake: a tap beside the buttons does nothing
        Play.tap(5, 5);
        assertTrue(Play.scene() instanceof ExitDialogScreen);
        tap(105);
        assertTrue(Play.until(MainMenu.class, 1));
        // yes: notifyDestroyed reaches the host, which here only counts it
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final int[] ended = { 0 };
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object o, Method m, Object[] a) throws Throwable {
                        String n = m.getName();
                        ended[0] += n.equals("notifyDestroyed") ? 1 : 0;
                        return n.endsWith("estroyed") || n.endsWith("Context") ? null : m.invoke(host, a);
                    }
                }));
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        try {
            show(new ExitDialogScreen());
            tap(104);
        } finally {
            MIDletBridge.setMicroEmulator(host);
            MIDletBridge.setThreadMIDletContext(null);
        }
        assertEquals(1, ended[0]);
    }
}
