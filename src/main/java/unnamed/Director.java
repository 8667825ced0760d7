package unnamed;

import java.util.Stack;
import java.util.Vector;

// The scene stack: the running scene, the scenes pushed under it, and the overlay node shown
// over every scene. Switches asked for during a frame are applied at the start of the next.
public final class Director {

    private static final int REPLACE = 0, PUSH = 1, POP = 2;

    // clock of the current frame, in ms
    public static long now = System.currentTimeMillis();

    private static Director instance = null;

    // the running scene; an empty layer until the first scene runs
    public Layer scene;
    public final Node overlay = new Node();
    public final String platform;

    private final Layer empty;
    private final Stack stack = new Stack();
    private final Vector pending = new Vector(2, 2);

    public static Director getInstance() {
        if (instance == null)
            new Director();
        return instance;
    }

    private Director() {
        instance = this;
        String p = System.getProperty("microedition.platform");
        platform = p == null ? "" : p;
        scene = empty = new Layer();
    }

    /**
     * runScene and replaceScene queue the same operation.
     */
    public void runScene(Layer layer) { request(REPLACE, layer); }
    public void replaceScene(Layer layer) { request(REPLACE, layer); }
    public void pushScene(Layer layer) { request(PUSH, layer); }
    public void popScene() { request(POP, null); }

    // exits the running scene at once, leaving the empty layer running
    public void endScene() {
        // Unlike the queued requests, this takes effect at once.
        if (scene != empty) {
            scene.onExit();
            scene = empty;
        }
    }

    private void request(int op, Layer layer) {
        synchronized (pending) {
            // Each request holds the operation boxed as an Integer and the layer, or null for a
            // pop.
            pending.addElement(new Object[] { new Integer(op), layer });
        }
    }

    // applies the switches asked for since the last frame
    void applyPending() {
        Object[][] ops;
        // The queue is copied and cleared under the lock and applied outside it. Requests made
        // from onEnter or onExit then wait for the next frame.
        synchronized (pending) {
            if (pending.isEmpty())
                return;
            ops = new Object[pending.size()][];
            pending.copyInto(ops);
            pending.removeAllElements();
        }
        for (int i = 0; i < ops.length; i++) {
            int op = ((Integer) ops[i][0]).intValue();
            Layer layer = (Layer) ops[i][1];
            if (op == POP) {
                // Popping with nothing pushed is ignored.
                if (stack.empty())
                    continue;
                layer = (Layer) stack.pop();
            } else if (op == PUSH) {
                stack.push(scene);
            }
            // The outgoing scene gets onExit even when it is only pushed.
            scene.onExit();
            show(layer);
        }
        // Touches queued before the switch are dropped.
        TouchDispatcher.clearEvents();
    }

    // moves the overlay onto the layer, then makes it the running scene
    private void show(Layer layer) {
        if (overlay.parent != null) {
            // The overlay is detached from the previous scene so it has only one parent.
            overlay.parent.children.removeElement(overlay);
            overlay.parent = null;
        }
        // 1 << 30 rather than Integer.MAX_VALUE: the z-order sort subtracts z-orders
        layer.addChildWithZOrder(overlay, 1 << 30);
        scene = layer;
        layer.onEnter();
    }
}
