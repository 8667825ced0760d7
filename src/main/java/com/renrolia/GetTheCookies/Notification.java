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

/**
 * Sliding toast shown in the director's overlay; only one shows at a time and the rest wait on the
 * static stacks.
 */
public final class Notification extends ButtonItem
{
	private final DismissListener callback;
	private int type = -1;
	// Pending notifications, one stack per argument of show()
	private static final Stack t1;
	private static final Stack t2;
	private static final Stack t3;
	private static final Stack t4;
	private static final Stack t5;
	
	static { 
		// Set true while a notification is on screen; read by show to decide whether to queue.
		active2 = false;
		t1 = new Stack();
		t2 = new Stack();
		t3 = new Stack();
		t4 = new Stack();
		t5 = new Stack();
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
		if (this.callback != null) 
		{
			this.callback.onDismiss();
			final int type = this.type;
		}
	}
	
	@Override
	public final void onEnter()
	{
		Notification.active2 = true;
		super.onEnter();
	}
	
	@Override
	public final void onExit()
	{
		Notification.active2 = false;
		super.onExit();
	}
	
	/**
	 * Queues when a notification is already showing or no overlay exists; otherwise builds and
	 * animates the toast at once. Popped queue entries come out last-in first-out.
	 */
	public static void show(final String text1, final String text2, final String text3, final int type, final DismissListener dl)
	{
		if (Notification.active2 || Director.getInstance().overlay == null) 
		{
			Notification.t1.push(text1);
			Notification.t2.push(text2);
			Notification.t3.push(text3);
			// Boxed because Stack holds only objects; the runner unboxes it with intValue.
			Notification.t4.push(new Integer(type));
			Notification.t5.push(dl);
		}
		else 
		{
			SoundPlayer.getInstance().play(new StringBuffer().append("getthecookie_sfx_notificacion.").append(GameConfig.soundExtension).toString(), true);
			final Dot dot = Dot.create(Game.screenWidth - 10, 40, 0, 15);
			dot.setPosition(5, Game.screenHeight);
			final Dot interior = Dot.create(dot.width - 2, dot.height - 2, 16777215, 15);
			interior.setPosition(1, 1);
			dot.addChild(interior);
			final Sprite s = Sprite.loadSprite(text1);
			s.setAnchorPoint(0, 50);
			s.setPosition(4, 0);
			dot.addChild(s);
			// Text column starts 5 pixels right of the icon.
			final int position = s.position.x + s.width + 5;
			final TtfLabel ttfLabel = TtfLabel.create(Localizer.translate(text2, false));
			ttfLabel.setAnchorPoint(0, 100);
			dot.addChild(ttfLabel);
			final TtfLabel ttfLabel2 = TtfLabel.create(Localizer.translate(text3, false), Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL));
			ttfLabel2.setAnchorPoint(0, 100);
			ttfLabel2.clearLineGap(0);
			ttfLabel2.setMaxWidth(dot.width - position);
			dot.addChild(ttfLabel2);
			// Box is tall enough for both text lines or the icon, each with 4 pixels of padding.
			dot.height = Math.max(ttfLabel.height + ttfLabel2.height + 4, s.height + 4);
			interior.height = dot.height - 2;
			s.setPosition(s.position.x, dot.height / 2);
			ttfLabel2.setPosition(position, dot.height - ttfLabel.height - 2);
			ttfLabel.setPosition(position, dot.height - 2);
			final Notification n = new Notification(dot.width, dot.height, type, dl);
			n.setAnchorPoint(0, 0);
			// Tag 1 inside tag 85674 is the path NotificationQueueRunner uses to find this
			// instance.
			dot.addChildWithTag(n, -1, 1);
			// Highest z-order keeps the toast above everything in the overlay.
			Director.getInstance().overlay.addChildWithTag(dot, Integer.MAX_VALUE, 85674);
			// Slide in, wait, slide out, then show the next pending notification
			dot.addAction(SequenceAction.create(new TimedAction[] { MoveByAction.create(Point.create(0, -(dot.height + 5)), 500L), DelayAction.create(3000L), MoveByAction.create(Point.create(0, dot.height + 5), 500L), InvokeAction.create(new NotificationQueueRunner()) }));
		}
	}
	
	static boolean active2;
	
	static DismissListener getCallback(final Notification n)
	{
		return n.callback;
	}

	static int getType(final Notification n)
	{
		return n.type;
	}

	static Stack t2() 
	{
		return Notification.t2;
	}
	
	static Stack t1() 
	{
		return Notification.t1;
	}
	
	static Stack t3() 
	{
		return Notification.t3;
	}
	
	static Stack t4() 
	{
		return Notification.t4;
	}
	
	static Stack t5() 
	{
		return Notification.t5;
	}
}
