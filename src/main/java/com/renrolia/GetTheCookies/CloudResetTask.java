package com.renrolia.GetTheCookies;

import unnamed.Sprite;
import unnamed.Task;

final class CloudResetTask implements Task {
	private final Sprite cloud2;
	private final PackageSelectScreen owner;
	CloudResetTask(PackageSelectScreen packageSelectScreen, Sprite cloud2) {
		owner = packageSelectScreen;
		this.cloud2 = cloud2;
	}
	public final void run() {
		// The right-to-left cloud restarts one cloud width past the right end of the content.
		cloud2.setPosition( owner.scroller.contentSize.x + cloud2.width, cloud2.position.y );
	}				    		
}
