package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

import unnamed.Assets;
import unnamed.Body;
import unnamed.Director;
import unnamed.FixedPoint;
import unnamed.Game;
import unnamed.MathUtil;
import unnamed.Shape;
import unnamed.Sprite;
import unnamed.TtfLabel;
import unnamed.Vector2;

/**
 * Physics body of a bubble.
 *
 * While inactive it uses its idle shape.  When activated it switches to the
 * active shape, stops being solid and places bubble.png on the node it is
 * attached to; {@link #shoot(int)} then moves it via
 * {@link #launch(Vector2, int, int)}.
 */
public final class BubbleGameScreen extends Body {
	/** Factor that {@link #shoot(int)} passes to launch as its speed. */
	public static int maxBubbles = 15;
	
	/** True while the bubble is active. */
	public boolean active;
	/** Shape used while inactive. */
	Shape idleShape;
	/** Shape used while active; nothing is activated while it is null. */
	Shape activeShape;
	/** The bubble.png sprite; may be null if the image could not be created. */
	final Sprite bubbleSprite;
	/** Set to 200 ms past the current time when the bubble is deactivated. */
	long nextAllowedTime;
	
	public BubbleGameScreen(FixedPoint startPosition) {
		super(startPosition, Shape.create(1), true);
		this.active      = false;
		this.activeShape = null;
		this.bubbleSprite    = Sprite.create("bubble.png");
		this.nextAllowedTime = System.currentTimeMillis();
		this.addSlot(new SpriteSpec());
		if (this.bubbleSprite != null) {
			this.bubbleSprite.ignoreAnchor = true;
			if (!Game.touchEnabled) {
				TtfLabel counter;
				(counter = TtfLabel.create("0", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE))).color2 = -65536;
				counter.ignoreAnchor = true;
				counter.setPosition(this.bubbleSprite.width / 2, this.bubbleSprite.height / 2);
				this.bubbleSprite.addChild(counter);
			}
		}
	}
	
	/**
	 * Switch between the idle and the active mode.
	 *
	 * @param enabled True to activate the bubble, false to deactivate it.
	 */
	public final void setActive(boolean enabled) {
		// Without the bubble sprite, the mode never changes in either direction.
		if (enabled == this.active || this.bubbleSprite == null) return;
		else if (enabled && this.activeShape != null) {
			this.bubbleSprite.clear();
			Sprite sp = this.bubbleSprite;
			Assets.init();
			sp.resource = Assets.image("bubble.png");
			this.active = true;
			this.activeShape.setShape(this.idleShape.copy());
			this.setShape(this.activeShape);
			this.setSolid(false);
			// Tag 1 marks the bubble sprite on the target node. Removing any existing one first
			// keeps a single bubble sprite attached.
			ActorGroup.actionOf((Object) this).target.removeChildByTag(1, true);
			ActorGroup.actionOf((Object) this).target.addChildWithTag(this.bubbleSprite, 0, 1);
			this.bubbleSprite.setPosition(ActorGroup.actionOf((Object) this).target.width / 2, ActorGroup.actionOf((Object) this).target.height / 2);
		} else {
			// Deactivating: restore the idle shape and reset the motion state
			this.nextAllowedTime = Director.currentTime + 200L;
			this.active = false;
			this.setShape(this.idleShape);
			this.setSolid(true);
			this.reset(0);
			this.velocity.x = 0;
			this.velocity.y = 0;
			this.spinOffset  = 0;
			this.pivot.x     = 0;
			this.pivot.y     = 0;
			this.spin        = 0;
			this.rotation    = 0;
			// Gravity is restored to MathUtil.fixed(1000) each time the bubble is deactivated.
			this.setGravity(MathUtil.fixed(1000));
		}
	}
	
	/** Move the bubble while it is active. */
	public final void shoot(int speed) {
		if (this.active) {
			// The speed argument is passed as launch's angle, and maxBubbles is passed as its
			// speed.
			this.launch(Vector2.ZERO, BubbleGameScreen.maxBubbles, speed);
		}
	}
	
	/**
	 * Compute a velocity from {@code fromPos} and move the body with it.
	 *
	 * @param fromPos Vector the movement is derived from.
	 * @param speed   Factor applied to both velocity components.
	 * @param angle   Converted to fixed point and divided by 1000 for the move.
	 */
	public final void launch(Vector2 fromPos, int speed, int angle) {
		FixedPoint velocity = new FixedPoint();
		Vector2 perp;
		(perp = new Vector2(Vector2.UP)).add(Vector2.ZERO);
		perp.set(fromPos);
		Vector2 normal;
		(normal = new Vector2(perp)).normalize();
		normal.scale(speed);
		velocity.x = MathUtil.fixed(normal.length());
		normal.sub(perp);
		normal.perpendicular();
		normal.scale(speed);
		velocity.y = MathUtil.fixed(normal.length());
		// The angle is converted to fixed point and divided by 1000 before being passed to moveBy.
		this.moveBy(velocity, MathUtil.fixed(angle) / 1000);
	}
}
