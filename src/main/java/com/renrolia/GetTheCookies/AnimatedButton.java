package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Graphics;

import unnamed.Director;
import unnamed.Game;
import unnamed.Node;
import unnamed.Sprite;
import unnamed.ToggleItem;

/**
 * A ToggleItem subclass that animates the pressed state.
 *
 * On touch devices the pressed state shows the selected sprite.  On other
 * devices the normal and selected sprites alternate every 200 ms while
 * pressed, using lastToggleTime to throttle the toggle rate.
 * The disabled state always uses the disabledItem sprite.
 */
public final class AnimatedButton extends ToggleItem {
	/** Timestamp (ms) of the last state toggle; used to throttle toggle rate. */
	private long lastToggleTime;
	
	public AnimatedButton(Sprite normalItem, Sprite selectedItem, Sprite disabledItem, Node listener) {
		super(normalItem, selectedItem, disabledItem, listener);
	}
	
	/**
	 * Render the active sprite.
	 * Selects or alternates between normal/selected according to press state and timing.
	 */
	public final void draw(Graphics graphics) {
		if (!this.enabled) {
			// Disabled: always show the disabled sprite
			this.normalItem.active   = false;
			this.selectedItem.active = false;
			this.disabledItem.active = true;
			this.disabledItem.setOpacity(this.getOpacity());
			this.disabledItem.setAnchorPoint(this.anchor);
			this.width  = this.disabledItem.width;
			this.height = this.disabledItem.height;
			this.disabledItem.setScale(this.scale);
		} else if (!this.isPressed()) {
			// Unpressed: always show the normal sprite
			this.normalItem.active   = true;
			this.selectedItem.active = false;
			this.disabledItem.active = false;
			this.normalItem.setOpacity(this.getOpacity());
			this.normalItem.setAnchorPoint(this.anchor);
			this.width  = this.normalItem.width;
			this.height = this.normalItem.height;
			this.normalItem.setScale(this.scale);
		} else {
			// Pressed
			if (Game.touchScreen) {
				// Touch: always show the selected sprite while the pointer is down
				this.normalItem.active   = false;
				this.selectedItem.active = true;
				this.disabledItem.active = false;
			} else if (Director.now - this.lastToggleTime > 200L) {
				// Non-touch: alternate between normal and selected every 200 ms
				this.lastToggleTime    = Director.now;
				this.selectedItem.active = !this.selectedItem.active;
				this.normalItem.active   = !this.normalItem.active;
			}
			// Non-touch sub-interval: retain the previous alternation state unchanged
			this.selectedItem.setOpacity(this.getOpacity());
			this.selectedItem.setAnchorPoint(this.anchor);
			this.width  = this.selectedItem.width;
			this.height = this.selectedItem.height;
			this.selectedItem.setScale(this.scale);
		}
	}
}
