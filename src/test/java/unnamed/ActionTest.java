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
    static int calls;

    @BeforeClass
    public static void start() throws Exception {
        Play.start();
    }

    static Node nodeOnScene() {
        Layer l = new Layer();
        Node n = new Node();
        l.addChild(n);
        Director.getInstance().replaceScene(l);
        Play.frames(1);
        return n;
    }

    static final LoadListener count = new LoadListener() {
        public void onLoaded(Node node) { calls++; }
    };

    @Test
    public void sequenceMovesWaitsThenCallsOnce() {
        Node n = nodeOnScene();
        n.setPosition(10, 20);
        calls = 0;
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
        n.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] {
            MoveByAction.create(Point.create(10, 0), 90), CallAction.create(count) })));
        Play.frames(40);
        assertTrue("rounds: " + calls, calls >= 5);
        assertEquals("each round moves 10 on from where the last ended", 10 * calls, n.position.x, 10);
    }

    @Test
    public void mutingStopsTheTrackAndUnmutingLetsItPlayAgain() throws Exception {
        SoundPlayer s = SoundPlayer.getInstance();
        boolean was = s.isMuted();
        try {
            s.setMuted(false);
            s.playLoop("getthecookie_bgmusic_mainmenu.mid");
            Player p = track();
            assertEquals(Player.STARTED, p.getState());
            s.setMuted(true);
            assertTrue(p.getState() != Player.STARTED);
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

    // the track player SoundPlayer keeps (audio lines are absent, so its state is all there is)
    static Player track() throws Exception {
        Field f = SoundPlayer.class.getDeclaredField("currentPlayer");
        f.setAccessible(true);
        return (Player) f.get(null);
    }
}
