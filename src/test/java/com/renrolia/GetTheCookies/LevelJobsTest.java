package com.renrolia.GetTheCookies;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.Game;
import unnamed.Input;
import unnamed.KeyInput;
import unnamed.Node;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.Storage;

// Playing a level, pause, level result; and the rule that a cut rope is counted and
// frees the bone. Levels are the shipped lvlN.phy files (tools/make_levels.py).
public class LevelJobsTest extends ProgressState {
    static GameScreen open(int level) {
        GameHelper.selectedLevel = level;
        // Twelve levels to a world: level 12 gives (11 / 12) + 1 = 1, level 13 gives (12 / 12) + 1
        // = 2.
        GameHelper.currentWorld = (level - 1) / 12 + 1;
        unnamed.Director.getInstance().replaceScene(new GameScreen());
        // Frames run before the scene is read, so the cast expects the new GameScreen to be
        // running by then.
        Play.frames(2);
        return (GameScreen) Play.scene();
    }

    static Object field(Object o, String name) throws Exception {
        // The field is always looked up on GameScreen, whatever o is, so only GameScreen fields
        // can be read.
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static GameWorld world() throws Exception {
        return (GameWorld) field(Play.scene(), "world");
    }

    static int boneHeight() throws Exception { // above the bottom edge
        // The world's y is negative above the bottom edge; a bone below the edge gives a height of
        // 0 or less.
        return -world().bone.getPosition().getY();
    }

    static int ropesOnBone() throws Exception {
        GameWorld w = world();
        int n = 0;
        for (int i = 0; i < w.jointCount(); i++)
            n += w.getJoints()[i].connectsTo(w.bone) ? 1 : 0;
        return n;
    }

    static LevelResult playOut() {
        // At most 400 frames (12 s of test clock) while gameState stays 0; if the level never
        // ends, the result found may be null.
        for (int i = 0; i < 400 && GameHelper.gameState == 0; i++, Play.frames(1));
        return (LevelResult) Play.find(Play.scene(), LevelResult.class, 0);
    }

    // a touch at a point of the 240x320 level (the camera shows its bottom part)
    static void touch(int x, int y, int type) {
        // The level is 320 tall and the screen shows its bottom part: with a 240-high screen,
        // level y 150 becomes 70.
        Input.touch(x, y - 320 + Game.screenHeight, type);
        // One frame per event, so a start (1), move (2) and end (3) are each handled on their own
        // frame.
        Play.frames(1);
    }

    @Test
    public void swipeCutsTheRopesTheBubbleLiftsTheBoneToTheStarsAndTheDog() throws Exception {
        GameScreen screen = open(13); // ropes 1 (40,120) and 2 (200,120) hold the bone at (120,170)
        int cut = GameHelper.ropesCut;
        // The stroke at y 150 crosses both ropes between their anchors at y 120 and the bone at y
        // 170.
        touch(20, 150, 1); // one stroke across both ropes
        touch(220, 150, 2);
        touch(225, 150, 3);
        assertEquals(cut + 2, GameHelper.ropesCut);
        assertEquals(0, ropesOnBone());
        boolean lifted = false, opened = false;
        for (int i = 0; i < 300 && GameHelper.gameState == 0; i++, Play.frames(1)) {
            // Latched with |=, since each need only happen at some frame, not last to the end.
            lifted |= world().bone.active;
            opened |= ((Sprite) field(screen, "dogSprite")).spriteData.name.equals("dog_open.png");
        }
        assertTrue(lifted && opened);
        assertEquals(3, field(screen, "starsCollected"));
        // Tag -97 is Continue, which only a won result shows.
        assertNotNull(Play.find(playOut(), AnimatedButton.class, -97)); // won: Continue is offered
    }

    @Test
    public void cuttingARopeCountsItAndFreesTheBone() throws Exception {
        open(30); // ropes 1 (60,60), 2 (180,60) and 3 (60,300) hold the bone at (120,110)
        int cut = GameHelper.ropesCut;
        Play.key('9'); // no control 9: nothing happens
        assertEquals(cut, GameHelper.ropesCut);
        assertEquals(3, ropesOnBone());
        // A down and an up on the same anchor cut that rope.
        touch(60, 300, 1); // the numbered anchor of rope 3
        touch(60, 300, 3);
        assertEquals(cut + 1, GameHelper.ropesCut);
        assertEquals(2, ropesOnBone());
        Play.key('3'); // already cut: not counted again
        Play.key('1');
        Play.key('2');
        // One cut by touch plus two by keys; the repeated '3' adds nothing.
        assertEquals(cut + 3, GameHelper.ropesCut);
        assertEquals(0, ropesOnBone());
        int h = boneHeight();
        Play.seconds(0.3);
        assertTrue(boneHeight() < h - 10);
    }

    @Test
    public void bubbleLiftsTheBoneAndPopsBlowerPushesSpikesLose() throws Exception {
        open(13); // the bubble is under the bone, the dog above
        Play.key('1');
        Play.key('2');
        // mistake: told to float before it reaches the bubble, the falling bone falls on
        GameWorld w = world();
        // The body's velocity is private, so it is read by reflection.
        Field v = unnamed.Body.class.getDeclaredField("velocity");
        v.setAccessible(true);
        int fall = ((unnamed.Point) v.get(w.bone)).y;
        // Too early for the bubble: the call is refused and the downward speed (positive y) is
        // left as it was.
        w.bone.setActive(true);
        assertFalse(w.bone.active);
        assertTrue(fall > 0);
        assertEquals(fall, ((unnamed.Point) v.get(w.bone)).y);
        // By now the bone has reached the bubble and floats.
        Play.seconds(2.5);
        assertTrue(w.bone.active);
        int h = boneHeight();
        Play.seconds(0.5);
        assertTrue(boneHeight() > h + 10);
        int popped = GameHelper.bubblesPopped;
        Play.key(KeyInput.FIRE);
        assertFalse(w.bone.active);
        assertEquals(popped + 1, GameHelper.bubblesPopped);

        // Each open replaces the scene, so the levels run one after another in the same test.
        open(15); // blower 1 left of the hanging bone pushes it right
        int x = world().bone.getPosition().getX();
        Play.key('1');
        Play.seconds(0.3);
        assertTrue(world().bone.getPosition().getX() > x + 15);

        open(18); // spikes under the bone
        Play.key('1');
        Play.key('2');
        LevelResult r = playOut();
        assertNull(Play.find(r, AnimatedButton.class, -97)); // lost: no Continue
        // Spikes end the level while the bone is still above the bottom edge.
        assertTrue(boneHeight() > 0); // on the spikes, not off the bottom
    }

    @Test
    public void pauseContinuesRestartsSwitchesSoundAndGoesToTheMenu() throws Exception {
        GameScreen screen = open(2);
        Play.key(KeyInput.BACK);
        // Tag -94 is the pause group; its identity shows a second Back makes no new one.
        Node group = screen.getChildByTag(-94);
        assertTrue(screen.isPaused());
        Play.key(KeyInput.BACK); // Back during the pause: the same pause stays
        assertSame(group, screen.getChildByTag(-94));
        // A key pressed while paused must not move the bone either.
        Play.key('1');
        int h = boneHeight();
        Play.seconds(0.5);
        assertEquals(h, boneHeight()); // nothing moves while paused
        boolean muted = SoundPlayer.getInstance().isMuted();
        // Tag -96 toggles sound; the second tap puts it back as found, for later tests.
        Play.tap(Play.find(group, AnimatedButton.class, -96));
        assertEquals(!muted, SoundPlayer.getInstance().isMuted());
        Play.tap(Play.find(group, AnimatedButton.class, -96));
        assertEquals(muted, SoundPlayer.getInstance().isMuted());
        Play.tap(Play.find(group, AnimatedButton.class, -97)); // Continue
        assertNull(screen.getChildByTag(-94));
        assertFalse(screen.isPaused());
        Play.key('1');
        Play.key('2');
        Play.seconds(0.3);
        // h was measured before Continue, so the bone must have fallen over 20 since.
        assertTrue(boneHeight() < h - 20);
        Play.tap(Play.find(screen, unnamed.ToggleItem.class, -87)); // the pause button
        // Restart builds a new GameScreen with both ropes of level 2 again.
        Play.tap(Play.find(screen.getChildByTag(-94), AnimatedButton.class, -98)); // Restart
        assertNotSame(screen, Play.scene());
        assertEquals(2, ropesOnBone());
        // The right soft key opens the same pause group as Back.
        Play.key(KeyInput.SOFT_RIGHT);
        Play.tap(Play.find(Play.scene().getChildByTag(-94), AnimatedButton.class, -99)); // Menu
        assertTrue(Play.until(TitleScreen.class, 3));
    }

    @Test
    public void resultShowsTheStarsOpensTheNextLevelAndSaves() throws Exception {
        ProgressState.progress(1, 0, 1);
        open(1);
        Play.key('1');
        LevelResult r = playOut();
        int stars = 0;
        for (int i = 0; i < r.children.size(); i++)
            stars += r.children.elementAt(i) instanceof Sprite ? 1 : 0;
        assertEquals(3, stars);
        assertEquals(2, GameHelper.levelsUnlocked);
        assertEquals("2", Storage.get("unl"));
        assertTrue(Storage.get("stars").startsWith("36,3,0,"));
        Play.tap(Play.find(r, AnimatedButton.class, -97)); // Continue
        assertTrue(Play.scene() instanceof GameScreen && GameHelper.selectedLevel == 2);
        Play.key('1');
        Play.key('2');
        Play.tap(Play.find(playOut(), AnimatedButton.class, -99)); // Menu
        assertTrue(Play.until(LevelSelectScreen.class, 3));
    }

    @Test
    public void restartAfterTheBoneFellOffPlaysTheLevelAgain() throws Exception {
        open(2);
        Play.key('1');
        Play.seconds(0.6); // it swings right
        Play.key('2');
        LevelResult r = playOut();
        // Read after the loss was counted: Restart must not count another.
        int lost = GameHelper.levelsLost;
        assertNull(Play.find(r, AnimatedButton.class, -97));
        Play.tap(Play.find(r, AnimatedButton.class, -98)); // Restart
        assertEquals(lost, GameHelper.levelsLost);
        assertEquals(0, GameHelper.gameState);
        int h = boneHeight();
        Play.key('1');
        Play.key('2');
        Play.seconds(0.3);
        assertTrue(boneHeight() < h - 20);
    }
}
