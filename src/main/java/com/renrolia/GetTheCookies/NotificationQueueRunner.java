/*
 * Runs as the last step of a notification's animation. It finds the Notification tagged 1 inside
 * the overlay child tagged 85674, removes that panel, and, if a request is pending, pops one value
 * from each of the five stacks and passes them to Notification.show.
 */
package com.renrolia.GetTheCookies;

import unnamed.Director;
import unnamed.Task;

final class NotificationQueueRunner implements Task
{
	public final void run()
	{
		// The lookup requires the panel and its tag-1 child to still be in the overlay when this
		// runs.
		final Notification notification = (Notification)Director.getInstance().overlay.getChildByTag(85674).getChildByTag(1);
		if (Notification.getCallback(notification) != null)
		{
			Notification.getCallback(notification);
			Notification.getType(notification);
		}
		Director.getInstance().overlay.removeChildByTag(85674, false);
		// Only the title stack is tested, which relies on all five stacks being the same size;
		// show() pushes the values straight back if a notification still counts as showing.
		if (!Notification.titleQueue().empty()) 
			Notification.show((String)Notification.iconQueue().pop(), (String)Notification.titleQueue().pop(), (String)Notification.descriptionQueue().pop(), ((Integer)Notification.typeQueue().pop()).intValue(), (DismissListener)Notification.listenerQueue().pop());
	}
}
