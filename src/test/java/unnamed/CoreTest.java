/*
 * Checks the Director's scene stack, KeyInput dispatch, touch hit testing and Storage by building
 * small scenes, switching to them with one Play frame and feeding keys and taps through Play.
 * Scene changes are recorded by probe children that append to the shared log on enter and exit;
 * take() drains it so each assertion sees only the events since the last drain.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renrolia.GetTheCookies.Play;

// Scene stack, key and touch dispatch, and saved data, driven through the canvas's frames.
public class CoreTest {
    /**
     * Shared by every probe; static, so entries left by earlier tests are dropped with take().
     */
    static final StringBuffer log = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        Play.start();
    }

    // a scene whose probe child logs "+name" on enter and "-name" on exit
    static Layer scene(final String name) {
        Layer l = new Layer();
        l.addChild(new Node() {
            public void onEnter() { log.append('+').append(name); }
            public void onExit() { log.append('-').append(name); }
        });
        return l;
    }

    static String take() {
        String s = log.toString();
        log.setLength(0);
        return s;
    }

    @Test
    public void sceneStackPushPopReplace() {
        Director d = Director.getInstance();
        Layer a = scene("a"), b = scene("b"), c = scene("c");
        d.replaceScene(a);
        Play.frames(1);
        // Discards the enter of a and anything logged before.
        take();
        d.pushScene(b);
        assertSame("a switch waits for the next frame", a, d.scene);
        Play.frames(1);
        assertSame(b, d.scene);
        assertEquals("-a+b", take());
        d.pushScene(c);
        Play.frames(1);
        d.popScene();
        Play.frames(1);
        assertSame(b, d.scene);
        // Pushing c then popping: b exits, c enters, c exits, b enters again.
        assertEquals("-b+c-c+b", take());
        Layer e = scene("e");
        d.replaceScene(e);
        Play.frames(1);
        assertEquals("-b+e", take());
        // Replacing b with e left a under it on the stack, so this pop returns to a.
        d.popScene();
        Play.frames(1);
        assertSame("replace keeps the scene pushed under it", a, d.scene);
        assertEquals("-e+a", take());
        // Only the running scene is left entered.
        assertTrue(a.entered && !b.entered && !c.entered && !e.entered);
    }

    @Test
    public void keysReachTheFirstRegisteredHandlerFirst() {
        final StringBuffer got = new StringBuffer();
        Layer l = new Layer() {
            public boolean onKeyPressed(int k) { got.append("L").append(k); return true; }
        };
        // a child that registers itself on enter, as ScrollView and SelectionMenu do; it takes only FIRE
        l.addChild(new Node() {
            public void onEnter() { KeyInput.register(this); }
            public void onExit() { KeyInput.unregister(this); }
            public boolean onKeyPressed(int k) { got.append("c").append(k); return k == KeyInput.FIRE; }
        });
        Director.getInstance().replaceScene(l);
        Play.frames(1);
        // The child registered on enter sees each key first: FIRE it takes, so the layer never
        // gets it; LEFT it refuses, so the layer gets it next, giving "c-5c-3L-3".
        Play.key(KeyInput.FIRE);
        Play.key(KeyInput.LEFT);
        assertEquals("c-5c-3L-3", got.toString());
        Director.getInstance().replaceScene(scene("x"));
        Play.frames(1);
        Play.key(KeyInput.FIRE);
        // The child unregistered itself on exit and the layer is no longer running, so the log is
        // unchanged.
        assertEquals("an exited scene gets no keys", "c-5c-3L-3", got.toString());
    }

    @Test
    public void touchReachesTheButtonUnderIt() {
        final StringBuffer got = new StringBuffer();
        Layer l = new Layer() {
            public void onItemActivated(Node item) { got.append(item.tag); }
        };
        ToggleItem[] items = new ToggleItem[2];
        for (int i = 0; i < 2; i++) {
            items[i] = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"),
                    Sprite.loadSprite("back_button.png"), l);
            items[i].setAnchorPoint(0, 0);
            items[i].setPosition(20 + 100 * i, 40);
            items[i].tag = i + 1;
        }
        l.addChild(SelectionMenu.create(items));
        ButtonItem area = new ButtonItem(40, 30, l); // an invisible touch area
        area.setAnchorPoint(0, 0);
        area.setPosition(20, 150);
        area.tag = 3;
        l.addChild(area);
        Director.getInstance().replaceScene(l);
        Play.frames(1);
        // With anchor (0, 0) the area spans world x 20 to 60 and y 150 to 180; screen y H - 165 is
        // world y 165, inside it.
        Play.tap(40, Game.screenHeight - 165);
        assertEquals("3", got.toString());
        got.setLength(0);
        int w = items[1].width, h = items[1].height;
        // screen y runs down: the button's world box [40, 40 + h] is at screen y [H - 40 - h, H - 40]
        Play.tap(120 + w / 2, Game.screenHeight - 40 - h / 2);
        assertEquals("2", got.toString());
        // The first button spans x 20 to 20 + w and the second 120 to 120 + w, so 80 + w / 2 lies
        // between them when w is under 80.
        Play.tap(80 + w / 2, Game.screenHeight - 40 - h / 2);
        assertEquals("a touch between the buttons reaches neither", "2", got.toString());
    }

    @Test
    public void storageRoundTripAndMissingKey() throws Exception {
        // Deleted first so leftovers from an earlier run cannot change the result.
        delete("t4-saved");
        delete("t4-never");
        Storage.put("t4-saved", "níveis 1,2");
        // The second put replaces the first, and the non-ASCII text must come back unchanged.
        Storage.put("t4-saved", "níveis 1,2,3");
        assertEquals("níveis 1,2,3", Storage.get("t4-saved"));
        // A missing key reads as "" through get but as null through read.
        assertEquals("", Storage.get("t4-never"));
        assertNull(Storage.read("t4-never"));
        delete("t4-saved");
    }

    /**
     * Deleting a store that does not exist throws; that is ignored here.
     */
    static void delete(String key) {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }
}
