/*
 * Base of the game tests: before each test it starts the shared game through Play and snapshots
 * the saved records, the GameHelper counters and stars, the language, the mute flag and the
 * achievement table; after each test it writes them all back. keep must run before giveBack, which
 * reads the arrays keep fills. In between, a test sets progress with progress() and checks unlocks
 * with unlocked().
 */
package com.renrolia.GetTheCookies;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;

import unnamed.CharKey;
import unnamed.Director;
import unnamed.SoundPlayer;
import unnamed.Storage;

// Base of the game tests: starts the game once, sets progress, keeps the progress, saved records,
// achievements, language and sound each test finds and gives them back after it.
public abstract class ProgressState {
    @Before
    public void keepProgress() throws Exception {
        Play.start();
        keep();
    }

    @After
    public void giveProgressBack() throws Exception {
        giveBack();
    }

    /**
     * Record-store names; a key's index here is its slot in records.
     */
    private static final String[] KEYS = { "unl", "stars", "lang", "ropesCut", "bubblesPopped", "levelsLost", "achievements" };
    private static byte[][] records;
    private static int[] ints;
    private static byte[] stars;
    private static String lang;
    private static boolean muted;
    private static Hashtable achievements;

    static void keep() throws Exception {
        // A null slot means the record did not exist, so giveBack deletes that store instead of
        // writing it.
        records = new byte[KEYS.length][];
        for (int i = 0; i < KEYS.length; i++)
            records[i] = Storage.read(KEYS[i]);
        // giveBack reads these back by position, so the order here and there must match.
        ints = new int[] { GameHelper.levelsUnlocked, GameHelper.currentWorld, GameHelper.selectedLevel, GameHelper.levelsLost,
                GameHelper.ropesCut, GameHelper.bubblesPopped, GameHelper.winStreak, GameHelper.lossStreak };
        // Cloned so the test's writes to starStates leave the snapshot alone.
        stars = (byte[]) GameHelper.starStates.clone();
        lang = Localizer.language;
        muted = SoundPlayer.getInstance().isMuted();
        // Each test starts with the table a new AchievementManager builds; the old table is kept
        // for giveBack.
        achievements = freshAchievements();
    }

    static void giveBack() throws Exception {
        // Deleting a store that is absent throws, and that exception is dropped.
        for (int i = 0; i < KEYS.length; i++)
            if (records[i] != null)
                Storage.write(KEYS[i], records[i]);
            else
                try { RecordStore.deleteRecordStore(KEYS[i]); } catch (Exception e) { }
        GameHelper.levelsUnlocked = ints[0]; GameHelper.currentWorld = ints[1]; GameHelper.selectedLevel = ints[2];
        GameHelper.levelsLost = ints[3]; GameHelper.ropesCut = ints[4]; GameHelper.bubblesPopped = ints[5];
        GameHelper.winStreak = ints[6]; GameHelper.lossStreak = ints[7];
        // Copies exactly 36 entries, the same count progress() fills.
        System.arraycopy(stars, 0, GameHelper.starStates, 0, 36);
        // Reloads only when a test changed the language; any saved value other than "es" loads
        // English.
        if (!lang.equals(Localizer.language))
            if ("es".equals(lang)) Localizer.loadSpanish(); else Localizer.loadEnglish();
        SoundPlayer.getInstance().setMuted(muted);
        table().set(manager(), achievements);
        // Clears the overlay and every notice queue so a notice from one test neither shows nor
        // waits in the next.
        Director.getInstance().overlay.removeAllChildren(true);
        Notification.showing = false;
        Notification.iconQueue().removeAllElements(); Notification.titleQueue().removeAllElements(); Notification.descriptionQueue().removeAllElements();
        Notification.typeQueue().removeAllElements(); Notification.listenerQueue().removeAllElements();
    }

    // test-only: puts a new, all-locked achievement table in the manager; returns the old one
    static Hashtable freshAchievements() throws Exception {
        Hashtable old = (Hashtable) table().get(manager());
        table().set(manager(), table().get(new AchievementManager()));
        return old;
    }

    static boolean unlocked(int id) throws Exception {
        // Looks the achievement up by CharKey; an id not in the table gives null and a
        // NullPointerException.
        return !((Achievement) ((Hashtable) table().get(manager())).get(new CharKey(id))).isLocked();
    }

    // levels before the given one unlocked, each with starsEach stars
    static void progress(int unlocked, int starsEach, int world) {
        GameHelper.levelsUnlocked = unlocked;
        GameHelper.currentWorld = world;
        // With progress(13, 3, 1), indexes 0 to 11 get 3 stars and 12 to 35 get 0, so level 13 is
        // open but not yet played.
        for (int i = 0; i < 36; i++)
            GameHelper.starStates[i] = (byte) (i < unlocked - 1 ? starsEach : 0);
    }

    private static Field table() throws Exception {
        Field f = AchievementManager.class.getDeclaredField("achievements");
        f.setAccessible(true);
        return f;
    }

    /**
     * Reads the private static singleton, hence get(null).
     */
    private static Object manager() throws Exception {
        Field f = AchievementManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        return f.get(null);
    }
}
