package com.renrolia.GetTheCookies;

import unnamed.CharKey;

/**
 * Represents a single achievement with a title, description, point value,
 * hidden flag, and locked/unlocked state.  Displays an appropriate icon
 * depending on whether the achievement is locked, hidden, or unlocked.
 */
public final class Achievement {
	/** Key whose value is passed to the notification; always -1. */
	final CharKey key;
	private String title;
	private String description;
	private int    points;
	private boolean locked;
	private boolean hidden;
	
	/**
	 * Create a new Achievement.
	 *
	 * @param title       Display title (internationalized).
	 * @param description Display description (internationalized).
	 * @param points      Points awarded for this achievement.
	 * @param hidden      If true, the achievement is hidden until unlocked.
	 */
	public Achievement(String title, String description, int points, boolean hidden) {
		this.locked 	 = true;
		this.key   	 = new CharKey(-1);
		
		this.title   	 = Localizer.translate(title, false);
		this.description = Localizer.translate(description, false);
		this.points      = points;
		this.hidden = hidden;
	}
	
	/** Return the icon image name appropriate for the current state. */
	public final String getIcon() {
		// Hidden takes priority over locked, so a hidden achievement shows hidden.png whether it
		// is locked or not. unlock() clears both flags.
		if (this.hidden)
			return "hidden.png";
		else if (this.locked)
			return "lock.png";
		else {
			// Only the values 15, 30 and 50 have their own icons. Every other point value,
			// including 5, falls back to brown.png.
			switch (this.points) {
			case 15:
				return "silver.png";
				
			case 30:
				return "gold.png";
				
			case 50:
				return "icon.png";
				
			default:
				return "brown.png";
			}
		}
	}
	
	/** Return true if this achievement has not yet been unlocked. */
	public final boolean isLocked() {
		return this.locked;
	}
	
	/** Return true if this achievement is hidden (not yet unlocked). */
	public final boolean isHidden() {
		return this.hidden;
	}
	
	/** Return the point value of this achievement. */
	public final int getPoints() {
		return this.points;
	}
	
	/** Mark this achievement as unlocked and no longer hidden. */
	public final void unlock() {
		this.hidden = false;
		this.locked = false;
	}
	
	/** Return the achievement description. */
	public final String getDescription() {
		return this.description;
	}
	
	/** Return the achievement title. */
	public final String getTitle() {
		return this.title;
	}
}
