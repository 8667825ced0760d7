/*
 * Shows one slide-down notification panel at a time in the director's overlay and holds later
 * requests until the current one leaves. show() pushes its five arguments onto five parallel
 * static stacks when a notification is already showing or no overlay exists. Otherwise it builds a
 * bordered panel with an icon, a title and a description, covers it with a Notification button the
 * size of the panel, and runs a slide-in, a three-second hold and a slide-out that ends in
 * NotificationQueueRunner. onEnter sets the showing flag, onExit clears it, and activating the
 * button calls the listener's onDismiss.
 */
package com.renrolia.GetTheCookies;

import java.util.Stack;

import javax.microedition.lcdui.Font;

import unnamed.ButtonItem;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Dot;
import unnamed.Game;
import unnamed.InvokeAction;
import unnamed.MoveByAction;
import unnamed.Point;
import unnamed.SequenceAction;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.TimedAction;
import unnamed.TtfLabel;

public final class Notification extends ButtonItem
{
	private final DismissListener callback;
	private int type = -1;
	// Pending notifications, one stack per argument of show()
	private static final Stack pendingIcons;
	/**
	 * The stacks are last-in first-out, so when several requests wait, the most recently queued
	 * one appears next; all five stacks must be pushed and popped together to stay aligned.
	 */
	private static final Stack pendingTitles;
	private static final Stack pendingDescriptions;
	private static final Stack pendingTypes;
	private static final Stack pendingListeners;
	
	static { 
		showing = false;
		pendingIcons = new Stack();
		pendingTitles = new Stack();
		pendingDescriptions = new Stack();
		pendingTypes = new Stack();
		pendingListeners = new Stack();
	}
	
	private Notification(final int width, final int height, final int type, final DismissListener callback)
	{
		super(width, height, null);
		this.width = width;
		this.height = height;
		this.type = type;
		this.callback = callback;
	}
	
	@Override
	public final void activate()
	{
		// With a null listener, activating the notification does nothing.
		if (this.callback != null) 
		{
			this.callback.onDismiss();
		}
	}
	
	@Override
	public final void onEnter()
	{
		Notification.showing = true;
		super.onEnter();
	}
	
	@Override
	public final void onExit()
	{
		Notification.showing = false;
		super.onExit();
	}
	
	public static void show(final String iconName, final String title, final String description, final int type, final DismissListener listener)
	{
		if (Notification.showing || Director.getInstance().overlay == null) 
		{
			Notification.pendingIcons.push(iconName);
			Notification.pendingTitles.push(title);
			Notification.pendingDescriptions.push(description);
			// Stack holds objects, so the type is wrapped as an Integer here and unwrapped again
			// by NotificationQueueRunner.
			Notification.pendingTypes.push(new Integer(type));
			Notification.pendingListeners.push(listener);
		}
		else 
		{
			SoundPlayer.getInstance().play(new StringBuffer().append("getthecookie_sfx_notificacion.").append(GameConfig.soundExtension).toString(), true);
			// The outer Dot of colour 0 shows as a one-pixel border around the white interior,
			// which sits at (1, 1) and is two pixels smaller on each axis.
			final Dot panel = Dot.create(Game.screenWidth - 10, 40, 0, 15);
			// The panel starts at the top edge of the screen; the sequence below moves it down by
			// its height plus 5, then back up by the same amount.
			panel.setPosition(5, Game.screenHeight);
			final Dot interior = Dot.create(panel.width - 2, panel.height - 2, 0xFFFFFF, 15);
			interior.setPosition(1, 1);
			panel.addChild(interior);
			final Sprite icon = Sprite.loadSprite(iconName);
			icon.setAnchorPoint(0, 50);
			icon.setPosition(4, 0);
			panel.addChild(icon);
			// Text starts five pixels to the right of the icon; for example, a 32-pixel icon at x
			// 4 gives textX 41.
			final int textX = icon.position.x + icon.width + 5;
			final TtfLabel titleLabel = TtfLabel.create(Localizer.translate(title, false));
			titleLabel.setAnchorPoint(0, 100);
			panel.addChild(titleLabel);
			final TtfLabel textLabel = TtfLabel.create(Localizer.translate(description, false), Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL));
			textLabel.setAnchorPoint(0, 100);
			textLabel.clearLineGap(0);
			textLabel.setMaxWidth(panel.width - textX);
			panel.addChild(textLabel);
			// The height is only known once the labels are measured, so the panel is resized here
			// and its children are positioned afterwards; for example, a 14-pixel title and a
			// 24-pixel description give 42, unless the icon plus 4 is taller.
			panel.height = Math.max(titleLabel.height + textLabel.height + 4, icon.height + 4);
			interior.height = panel.height - 2;
			icon.setPosition(icon.position.x, panel.height / 2);
			// With the (0, 100) anchors, the title's top sits 2 pixels below the panel top and the
			// description hangs directly under the title.
			textLabel.setPosition(textX, panel.height - titleLabel.height - 2);
			titleLabel.setPosition(textX, panel.height - 2);
			final Notification notification = new Notification(panel.width, panel.height, type, listener);
			notification.setAnchorPoint(0, 0);
			// Tag 1 is how NotificationQueueRunner finds this button inside the panel.
			panel.addChildWithTag(notification, -1, 1);
			// Tag 85674 is the key NotificationQueueRunner uses to find and remove this panel from
			// the overlay.
			Director.getInstance().overlay.addChildWithTag(panel, Integer.MAX_VALUE, 85674);
			// Slide in, wait, slide out, then show the next pending notification
			panel.addAction(SequenceAction.create(new TimedAction[] { MoveByAction.create(Point.create(0, -(panel.height + 5)), 500L), DelayAction.create(3000L), MoveByAction.create(Point.create(0, panel.height + 5), 500L), InvokeAction.create(new NotificationQueueRunner()) }));
		}
	}
	
	static boolean showing;
	
	/**
	 * Package-level accessors that NotificationQueueRunner uses to read a notification and the
	 * pending stacks.
	 */
	static DismissListener getCallback(final Notification n)
	{
		return n.callback;
	}

	static int getType(final Notification n)
	{
		return n.type;
	}

	static Stack titleQueue() 
	{
		return Notification.pendingTitles;
	}
	
	static Stack iconQueue() 
	{
		return Notification.pendingIcons;
	}
	
	static Stack descriptionQueue() 
	{
		return Notification.pendingDescriptions;
	}
	
	static Stack typeQueue() 
	{
		return Notification.pendingTypes;
	}
	
	static Stack listenerQueue() 
	{
		return Notification.pendingListeners;
	}
}
