/*
 * Moves the given cloud sprite to just past the right end of the owner's scroller content, at its
 * current height.
 */
package com.renrolia.GetTheCookies;

import unnamed.Sprite;
import unnamed.Task;

final class CloudResetTask implements Task {
	private final Sprite cloud;
	private final PackageSelectScreen owner;
	CloudResetTask(PackageSelectScreen owner, Sprite cloud) {
		this.owner = owner;
		this.cloud = cloud;
	}
	public final void run() {
		cloud.setPosition( owner.scroller.contentSize.x + cloud.width, cloud.position.y );
	}				    		
}
