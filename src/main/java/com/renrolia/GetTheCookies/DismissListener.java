/*
 * Callback that a Notification calls through onDismiss when its panel is activated.
 */
package com.renrolia.GetTheCookies;

public interface DismissListener
{
	public void onDismiss();
}
