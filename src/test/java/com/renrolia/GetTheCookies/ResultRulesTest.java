package com.renrolia.GetTheCookies;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ImageCache;
import unnamed.Storage;

// The rules a level result and an unlock follow (LevelResult, AchievementManager).
public class ResultRulesTest extends ProgressState {
    // a new best and the next level opened are LevelJobsTest's; here a replay with fewer stars
    @Test
    public void replayedWinKeepsTheBestStarsAndOpensNothingNew() {
        ImageCache.getInstance().load("bigStar.xml"); // as GameScreen has it
        // Levels 1 and 2 hold 2 stars. The replay of level 2 (entry 1) wins with only 1 star, so
        // the best stays at 2.
        ProgressState.progress(3, 2, 1);
        GameHelper.selectedLevel = 2;
        new LevelResult(true, 1);
        assertEquals(2, GameHelper.starStates[1]);
        assertEquals(3, GameHelper.levelsUnlocked);
        // The saved record is the count 36 followed by each level's stars.
        assertTrue(Storage.get("stars").startsWith("36,2,2,0,"));
    }

    @Test
    public void lossCountsALossAndOpensNothing() {
        ProgressState.progress(3, 2, 1);
        GameHelper.selectedLevel = 3;
        GameHelper.levelsLost = 4;
        // A loss keeps the level's stars at 0 and raises levelsLost from 4 to 5, saved as "5".
        new LevelResult(false, 2);
        assertEquals(5, GameHelper.levelsLost);
        assertEquals(0, GameHelper.starStates[2]);
        assertEquals(3, GameHelper.levelsUnlocked);
        assertEquals("5", Storage.get("levelsLost"));
    }

    @Test
    public void achievementIsUnlockedOnlyOnce() throws Exception {
        // The second unlock must queue no notice and leave the saved record byte for byte the
        // same.
        AchievementManager.unlock(3); // shows its notice
        int queued = Notification.titleQueue().size();
        byte[] saved = Storage.read("achievements");
        AchievementManager.unlock(3); // would wait for its turn
        assertEquals(queued, Notification.titleQueue().size());
        assertTrue(ProgressState.unlocked(3));
        assertArrayEquals(saved, Storage.read("achievements"));
    }
}
