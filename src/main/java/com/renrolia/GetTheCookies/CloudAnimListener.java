package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeCallback;
import unnamed.Sprite;

/**
 * This runs at the end of each pass of a cloud and moves it back to just off the left edge.
 */
final class CloudAnimListener implements NodeCallback {
	private final PackageSelectScreen owner;
	CloudAnimListener(PackageSelectScreen packageSelectScreen) {
		owner = packageSelectScreen;
	}
	public final void onResult(Node caller, Object event) {
		Sprite cloud = ((Sprite)event);
		// the second cloud continues with a tween over the whole content width
		if( cloud.tag == 2 ) {
			// After its first half-width pass, the tagged copy (tag 2) travels the full width,
			// matching the other cloud's speed.
			owner.cloudTween.setDuration( owner.scroller.contentSize.x * 105 );
		}
		cloud.setPosition(-cloud.width, cloud.position.y);
	}				    		
}
