/*
 * Runs engine actions on a bare scene through Play's frames, and checks SoundPlayer's track across
 * muting, one-sound mode and players without volume control. Each action test puts one node on a
 * new running scene and adds actions to it. The sound tests read and replace SoundPlayer's private
 * static fields by reflection and put the mute state, and where changed the flags, back in
 * finally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renrolia.GetTheCookies.Play;

// Actions run by the nodes of the running scene over frames (30 ms each), and the music track
// across muting.
public class ActionTest {
    /**
     * Counter bumped by the count task; each test zeroes it before adding actions.
     */
    static int calls;

    @BeforeClass
    public static void start() throws Exception {
        Play.start();
    }

    static Node nodeOnScene() {
        Layer l = new Layer();
        Node n = new Node();
        l.addChild(n);
        // The switch happens on the next frame, so one frame makes this the running scene before
        // actions are added.
        Director.getInstance().replaceScene(l);
        Play.frames(1);
        return n;
    }

    static final NodeTask count = new NodeTask() {
        public void run(Node node) { calls++; }
    };

    @Test
    public void sequenceMovesWaitsThenCallsOnce() {
        Node n = nodeOnScene();
        n.setPosition(10, 20);
        calls = 0;
        // At 30 ms a frame the 300 ms move lasts 10 frames and the delay 10 more. After 5 frames
        // the node is partway; after 15 the move is done but the delay still runs, so calls is 0;
        // after 45 the call has run once and is not repeated.
        n.addAction(SequenceAction.create(new TimedAction[] {
            MoveToAction.create(Point.create(100, 50), 300), DelayAction.create(300), CallAction.create(count) }));
        Play.frames(5);
        assertTrue("moving: " + n.position, n.position.x > 10 && n.position.x < 100);
        Play.frames(10);
        assertEquals(100, n.position.x);
        assertEquals(50, n.position.y);
        assertEquals("the delay holds the call back", 0, calls);
        Play.frames(30);
        assertEquals(1, calls);
        assertEquals(100, n.position.x);
    }

    @Test
    public void foreverRestartsItsChild() {
        Node n = nodeOnScene();
        calls = 0;
        // Each round is a 90 ms move, three frames, then the call; 40 frames give room for many
        // rounds, and at least 5 are required.
        n.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] {
            MoveByAction.create(Point.create(10, 0), 90), CallAction.create(count) })));
        Play.frames(40);
        assertTrue("rounds: " + calls, calls >= 5);
        // The tolerance of 10 allows for a round still part way through its move.
        assertEquals("each round moves 10 on from where the last ended", 10 * calls, n.position.x, 10);
    }

    @Test
    public void mutingStopsTheTrackAndUnmutingLetsItPlayAgain() throws Exception {
        SoundPlayer s = SoundPlayer.getInstance();
        boolean was = s.isMuted();
        try {
            // Unmuted first, since no track starts while muted.
            s.setMuted(false);
            s.playLoop("getthecookie_bgmusic_mainmenu.mid");
            Player p = track();
            assertEquals(Player.STARTED, p.getState());
            s.setMuted(true);
            assertTrue(p.getState() != Player.STARTED);
            // Muting both stops the player and drops it from currentPlayer.
            assertNull(track());
            s.playLoop("getthecookie_bgmusic_mainmenu.mid");
            assertNull("no track starts while muted", track());
            s.setMuted(false);
            s.playLoop("getthecookie_bgmusic_mainmenu.mid");
            assertEquals(Player.STARTED, track().getState());
        } finally {
            s.setMuted(was);
        }
    }

    // one sound at a time (flag 0x40): an effect over the music closes it, and the music starts
    // again when it is asked for
    @Test
    public void musicPlaysAgainAfterAnEffectInOneSoundMode() throws Exception {
        SoundPlayer s = SoundPlayer.getInstance();
        boolean was = s.isMuted();
        long flags = Game.flags;
        try {
            s.setMuted(false);
            // The old flags are saved above and restored in finally.
            Game.flags |= 0x40;
            s.playLoop("getthecookie_bgmusic_gameplay.mid");
            Player closed = track();
            assertEquals(Player.STARTED, closed.getState());
            s.play("getthecookie_sfx_star.wav", false);
            assertEquals(Player.CLOSED, closed.getState());
            s.playLoop("getthecookie_bgmusic_gameplay.mid");
            // MIDP players cannot start again once closed (the host's lets them)
            assertNotSame(closed, track());
            assertEquals(Player.STARTED, track().getState());
        } finally {
            Game.flags = flags;
            s.setMuted(was);
        }
    }

    // a device whose players have no volume control still plays effects and music
    @Test
    public void soundsStartWithoutVolumeControl() throws Exception {
        SoundPlayer s = SoundPlayer.getInstance();
        boolean was = s.isMuted();
        Player effect = playerWithoutVolume(), music = playerWithoutVolume();
        TrackListener named = new TrackListener();
        named.name = "quiet.mid";
        try {
            s.setMuted(true); // lets the running track go
            // Unmuting again so the play calls below act.
            s.setMuted(false);
            ((java.util.Hashtable) field("players").get(null)).put("quiet.wav", effect);
            ((java.util.Hashtable) field("listeners").get(null)).put("quiet.wav", new TrackListener());
            // The fake player and a listener are registered under "quiet.wav" in SoundPlayer's
            // tables, so play finds them there.
            s.play("quiet.wav", false);
            assertEquals(Player.STARTED, effect.getState());
            // Sets the current track to the fake music player with a listener named for the same
            // file that playLoop then asks for; the test expects that player to be started.
            field("currentPlayer").set(null, music);
            field("currentListener").set(null, named);
            s.playLoop("quiet.mid");
            assertEquals(Player.STARTED, music.getState());
        } finally {
            // Drops the registered effect; muting then lets the fake track go before the saved
            // mute state returns.
            SoundPlayer.release("quiet.wav");
            s.setMuted(true);
            s.setMuted(was);
        }
    }

    // a player that keeps its state and has no controls
    static Player playerWithoutVolume() {
        // The state starts REALIZED; start sets STARTED, stop and prefetch PREFETCHED, close
        // CLOSED, and getState reports it.
        final int[] state = { Player.REALIZED };
        return (Player) java.lang.reflect.Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
                new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object p, java.lang.reflect.Method m, Object[] a) {
                        String n = m.getName();
                        if (n.equals("start"))
                            state[0] = Player.STARTED;
                        else if (n.equals("stop") || n.equals("prefetch"))
                            state[0] = Player.PREFETCHED;
                        else if (n.equals("close"))
                            state[0] = Player.CLOSED;
                        else if (n.equals("getState"))
                            return Integer.valueOf(state[0]);
                        // Every other method, the control lookups included, returns null, so no
                        // volume control exists; long-returning methods get 0 because a null
                        // cannot be returned for a primitive.
                        return m.getReturnType() == long.class ? (Object) Long.valueOf(0) : null;
                    }
                });
    }

    /**
     * The fields are static, so callers use get(null) and set(null, ...).
     */
    static Field field(String name) throws Exception {
        Field f = SoundPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // the track player SoundPlayer keeps (audio lines are absent, so its state is all there is)
    static Player track() throws Exception {
        return (Player) field("currentPlayer").get(null);
    }
}
