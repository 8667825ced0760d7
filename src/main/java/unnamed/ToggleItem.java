/*
 * A menu item with three sprite children, of which draw shows one: the disabled sprite when the
 * item is not enabled, the selected sprite while it is pressed, and the normal sprite otherwise. A
 * touch sets pressed when it begins or moves inside the hit area and clears it when it ends. A
 * touch that ends while still pressed calls activate, which notifies the target. Each draw copies
 * the item's opacity, anchor, rotation and scale to the shown sprite and takes that sprite's size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ToggleItem extends MenuItem {

    public static ToggleItem create(Sprite normal, Sprite selected, Sprite disabled, Node target) {
        return new ToggleItem(normal, selected, disabled, target);
    }

    public Sprite normalItem = null;
    public Sprite selectedItem = null;
    public Sprite disabledItem = null;

    /**
     * All three sprites become children, and only the normal sprite starts active, so the item's
     * starting size is the normal sprite's.
     */
    public ToggleItem(Sprite normal, Sprite selected, Sprite disabled, Node target) {
        normalItem = normal;
        selectedItem = selected;
        disabledItem = disabled;
        this.target = target;
        addChild(normalItem);
        addChild(selectedItem);
        addChild(disabledItem);
        selectedItem.active = false;
        disabledItem.active = false;
        width = normal.width;
        height = normal.height;
    }

    private boolean hitTest(Point p) {
        // The hit area always uses the selected sprite's frame size times scale, whichever sprite
        // is shown, rather than width and height.
        int w = selectedItem.spriteData.frameRect.size.width * scale.x;
        int h = selectedItem.spriteData.frameRect.size.height * scale.y;
        getWorldPosition(scratch);
        // Anchor is a percentage: anchor 50 on a width of 80 gives an offset of 80*50/100 = 40.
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
            pressed = true;
            return true;
        } else
            return false;
    }

    public final void onTouchMoved(QueuedEvent e) {
        if (paused) return;
        // Moving off the item clears pressed, so lifting the touch there does not activate; moving
        // back on sets pressed again.
        pressed = enabled && active && hitTest(e.position);
    }

    public final void onTouchEnded(QueuedEvent e) {
        if (!paused && enabled && active && pressed) {
            activate();
        }

        // pressed is cleared even when the item is paused or disabled, so no press carries over
        // into the next touch.
        pressed = false;
    }

    /**
     * visit calls draw before it visits the children, so the active flags set here take effect in
     * the same frame. When the item itself is hidden, draw is skipped and the flags keep their
     * last values.
     */
    public void draw(Graphics g) {
        // Only the sprite that is shown gets opacity, anchor, rotation and scale copied to it;
        // the hidden sprites keep stale values.
        final int opacity = getOpacity(); // own opacity, passed to the shown item

        if (!enabled) {

            // only draw disabled item
            normalItem.active = false;
            selectedItem.active = false;
            disabledItem.active = true;
            disabledItem.setOpacity(opacity);
            disabledItem.setAnchorPoint(anchor);
            disabledItem.setRotation(rotation);
            width = disabledItem.width;
            height = disabledItem.height;
            disabledItem.setScale(scale);

        } else {

            // we are enabled
            if (!pressed) {

                // non selected
                normalItem.active = true;
                selectedItem.active = false;
                disabledItem.active = false;
                normalItem.setOpacity(opacity);
                normalItem.setRotation(rotation);
                normalItem.setAnchorPoint(anchor);
                width = normalItem.width;
                height = normalItem.height;
                normalItem.setScale(scale);
            } else {

                // selected
                normalItem.active = false;
                selectedItem.active = true;
                disabledItem.active = false;
                selectedItem.setOpacity(opacity);
                selectedItem.setRotation(rotation);
                selectedItem.setAnchorPoint(anchor);
                width = selectedItem.width;
                height = selectedItem.height;
                selectedItem.setScale(scale);
            }
        }

    }
}
