/*
 * An invisible touch area that draws nothing of its own. A touch that ends inside the scaled width
 * and height, shifted by the anchor, calls activate, and activate notifies the target when there
 * is one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ButtonItem extends MenuItem {
    public ButtonItem(int w, int h, Node target) {
        // activate notifies the target, when there is one.
        this.target = target;
        width = w;
        height = h;
        // A zOrder of -999 sorts this item ahead of any sibling with a higher zOrder in its
        // parent's children.
        zOrder = -999;
    }

    private boolean hitTest(Point p) {
        int w = width * scale.x;
        int h = height * scale.y;
        getWorldPosition(scratch);
        // Same percentage anchor offset as the toggle item.
        scratch.x -= w * anchor.x / 100;
        scratch.y -= h * anchor.y / 100;
        return scratch.x <= p.x &&
                scratch.y <= p.y &&
                scratch.y+h >= p.y &&
                scratch.x+w >= p.x;
    }

    public final boolean onTouchBegan(QueuedEvent e) {
        if (paused) return false;
        if (enabled && active && hitTest(e.position)) {
            return true;
        } else
            return false;
    }

    /**
     * Only the end point is tested, so the touch need not have begun inside, and no pressed state
     * is kept between calls.
     */
    public final void onTouchEnded(QueuedEvent e) {
        if (paused) return;

        if (enabled && active && hitTest(e.position)) {
            activate();
        }

    }

    public final void draw(Graphics g) { }
}
