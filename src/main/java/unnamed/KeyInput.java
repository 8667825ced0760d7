package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Key input: the key codes the engine uses, the nodes that handle keys, the queue of presses and
// releases from the canvas, and the keys held down.
public final class KeyInput {

    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    /**
     * Same code as FIRE, so handlers cannot tell the two apart.
     */
    public static final int SELECT = -5;
    public static final int BACK = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int CLEAR = -8;

    /**
     * Same codes as KEY_NUM2 and the like, since Game.toKey passes digits through raw.
     */
    public static final int UP_ALT = '2';
    public static final int DOWN_ALT = '8';
    public static final int LEFT_ALT = '4';
    public static final int RIGHT_ALT = '6';
    public static final int FIRE_ALT = '5';

    public static final int KEY_NUM1 = '1';
    public static final int KEY_NUM2 = '2';
    public static final int KEY_NUM3 = '3';
    public static final int KEY_NUM4 = '4';
    public static final int KEY_NUM5 = '5';
    public static final int KEY_NUM6 = '6';
    public static final int KEY_NUM7 = '7';
    public static final int KEY_NUM8 = '8';
    public static final int KEY_NUM9 = '9';

    private static KeyInput instance = null;

    /**
     * Kept in registration order; earlier handlers see each key first.
     */
    private static final Vector handlers = new Vector(5);
    // queued key events: {key, 1 press / 0 release}
    private static final Vector events = new Vector(5, 5);
    // keys down now, and the snapshot taken by poll
    private static final Hashtable down = new Hashtable();
    private static Hashtable held = new Hashtable();

    public static KeyInput getInstance() {
        if (instance == null)
            instance = new KeyInput();
        return instance;
    }

    private KeyInput() {
    }

    public static void register(Node node) {
        // Duplicates are ignored, so a node gets each key at most once.
        if (!handlers.contains(node))
            handlers.addElement(node);
    }

    public static void unregister(Node node) {
        handlers.removeElement(node);
    }

    // takes a new snapshot of the keys held down
    public static void poll() {
        synchronized (events) {
            // A new table is built and swapped in, so a snapshot in use is never changed.
            Hashtable h = new Hashtable();
            for (Enumeration e = down.keys(); e.hasMoreElements(); ) {
                Object k = e.nextElement();
                h.put(k, k);
            }
            held = h;
        }
    }

    /**
     * Answers from the last poll, not live state; a key pressed and released between polls is
     * never seen.
     */
    public static boolean isHeld(int key) {
        return held.containsKey(new Integer(key));
    }

    // a press or release from the canvas, delivered at the next frame
    public static void queue(int key, boolean pressed) {
        synchronized (events) {
            // down changes at once, while the event waits for the next dispatch.
            if (pressed)
                down.put(new Integer(key), Boolean.TRUE);
            else
                down.remove(new Integer(key));
            events.addElement(new int[] { key, pressed ? 1 : 0 });
        }
    }

    // hands each queued key to the handlers in registration order, till one takes it
    static void dispatch() {
        int[][] keys;
        // Copied and cleared under the lock, then handled outside it; keys queued meanwhile wait
        // for the next frame.
        synchronized (events) {
            if (events.isEmpty())
                return;
            keys = new int[events.size()][];
            events.copyInto(keys);
            events.removeAllElements();
        }
        for (int i = 0; i < keys.length; i++) {
            // Copied for each key, so handlers added or removed during dispatch take effect from
            // the next key.
            Node[] h = new Node[handlers.size()];
            handlers.copyInto(h);
            for (int j = 0; j < h.length; j++) {
                try {
                    // A true return consumes the key; later handlers never see it.
                    if (keys[i][1] == 1 ? h[j].onKeyPressed(keys[i][0]) : h[j].onKeyReleased(keys[i][0]))
                        break;
                } catch (Exception e) {
                    // A throwing handler is logged and the key moves on to the next handler.
                    Game.log("KeyInput: handler failed " + e.toString());
                }
            }
        }
    }
}
