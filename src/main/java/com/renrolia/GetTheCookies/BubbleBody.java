package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

import unnamed.Body;
import unnamed.Director;
import unnamed.Game;
import unnamed.ImageCache;
import unnamed.Interpolator;
import unnamed.MathUtil;
import unnamed.Point;
import unnamed.Shape;
import unnamed.Sprite;
import unnamed.TtfLabel;

/**
 * Physics body of a bubble.
 *
 * While inactive it uses its idle shape.  When activated it switches to the
 * active shape, stops being solid and places bubble.png on the node it is
 * attached to; {@link #shoot(int)} then moves it via
 * {@link #launch(Interpolator, int, int)}.
 */
public final class BubbleBody extends Body {
	/** Factor that {@link #shoot(int)} passes to launch as its speed. */
	public static int riseSpeed = 15;
	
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
	
	/**
	 * Starts inactive, with a placeholder shape, until GameScreen hands it the bone's shape.
	 * Without a touch screen, a red "0" label is centred on the bubble sprite.
	 */
	public BubbleBody(Point startPosition) {
		super(startPosition, Shape.create(1), true);
		this.active      = false;
		this.activeShape = null;
		this.bubbleSprite    = Sprite.loadSprite("bubble.png");
		this.nextAllowedTime = System.currentTimeMillis();
		this.setResource(new SpriteSpec());
		if (this.bubbleSprite != null) {
			this.bubbleSprite.ignoreAnchor = true;
			if (!Game.touchScreen) {
				TtfLabel counter = TtfLabel.create("0", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
				counter.fillColor = 0xFFFF0000;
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
			// This clears any crash animation left on the sprite by an earlier burst and puts the
			// plain bubble frame back.
			this.bubbleSprite.removeAllActions();
			ImageCache.getInstance();
			this.bubbleSprite.spriteData = ImageCache.loadFrame("bubble.png", false);
			this.active = true;
			// activeShape takes a copy of the idle geometry, so idleShape itself stays untouched
			// and setActive(false) can restore it.
			this.activeShape.setShape(this.idleShape.copy());
			this.setShape(this.activeShape);
			// Solidity is switched off here and switched back on only by setActive(false).
			this.setSolid(false);
			// Tag 1 marks the bubble sprite on the target node. Removing any existing one first
			// keeps a single bubble sprite attached.
			GameWorld.specOf(this).drawable.removeChildByTag(1, true);
			GameWorld.specOf(this).drawable.addChildWithTag(this.bubbleSprite, 0, 1);
			this.bubbleSprite.setPosition(GameWorld.specOf(this).drawable.width / 2, GameWorld.specOf(this).drawable.height / 2);
		} else if (!enabled) {
			// Deactivating: restore the idle shape and reset the motion state
			this.nextAllowedTime = Director.now + 200L;
			// Every motion field below is cleared, so the bone leaves bubble mode from rest.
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
			// The rotation was zeroed above; this refreshes the transform to match.
			this.normalizeRotation(0);
		}
	}
	
	/** Move the bubble while it is active. */
	public final void shoot(int step) {
		if (this.active) {
			// The bubble rises: 180 degrees points up the screen, riseSpeed is the acceleration
			// and the step is the time.
			this.launch(Interpolator.HALF_CIRCLE_DEGREES, BubbleBody.riseSpeed, step);
		}
	}
	
	/**
	 * Add to the body's velocity in the direction {@code direction}.
	 *
	 * @param direction Direction in degrees; sin gives the x part, cos the y part.
	 * @param speed     Factor applied to both velocity components.
	 * @param timeMs    Time in ms; converted to fixed point and divided by 1000 for the move.
	 */
	public final void launch(Interpolator direction, int speed, int timeMs) {
		// The degrees become radians as PI / 180 * direction. For example, direction 90 gives
		// PI/2, so the x part is speed * 1 and the y part is speed * 0.
		Point velocityDelta = new Point();
		Interpolator radians = new Interpolator(Interpolator.PI);
		radians.divideBy(Interpolator.HALF_CIRCLE_DEGREES);
		radians.multiply(direction);
		Interpolator component = new Interpolator(radians);
		component.sin();
		component.scale(speed);
		// Each component is converted to fixed point before it goes into the move vector.
		velocityDelta.x = MathUtil.toFixed(component.value());
		component.set(radians);
		component.cos();
		component.scale(speed);
		velocityDelta.y = MathUtil.toFixed(component.value());
		// The time is converted to fixed point and divided by 1000 before being passed to moveBy.
		this.moveBy(velocityDelta, MathUtil.toFixed(timeMs) / 1000);
	}
}
