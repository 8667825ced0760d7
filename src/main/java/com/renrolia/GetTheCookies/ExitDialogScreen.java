package com.renrolia.GetTheCookies;

import unnamed.Game;
import unnamed.Layer;
import unnamed.Node;
import unnamed.Point;
import unnamed.SelectionMenu;
import unnamed.MenuItem;
import unnamed.Sprite;

/**
 * Exit confirmation dialog screen.
 * Shows the Yes/No menu buttons and responds when the exit choice is made.
 */
public final class ExitDialogScreen extends Layer {

	public ExitDialogScreen() {
		Node container = new Node();
		
		GameHelper.buildEdging(container, Game.screenWidth);
		
		// Y positions for the yes/no buttons
		int menuButtonHeight = Sprite.loadSprite("bone_big.png").height;
		int topMargin    = Game.screenHeight / 2 - menuButtonHeight;
		int buttonStep;
		int noButtonY;
		
		// A negative topMargin means the screen is shorter than two button heights. The No
		// button's y is then derived from the margin alone.
		if (topMargin < 0) {
			// Screen shorter than two button heights
			buttonStep   = topMargin + menuButtonHeight;
			noButtonY = (buttonStep << 1) - topMargin - (menuButtonHeight >> 1);
		} else {
			// Limit the gap to a third of the button height
			if (topMargin > menuButtonHeight / 3)
				topMargin = menuButtonHeight / 3;
			buttonStep   = topMargin + menuButtonHeight;
			// The >> shifts the whole sum, since + and - bind tighter. The result is (screenHeight
			// + 2*buttonStep - topMargin - menuButtonHeight) / 2.
			noButtonY    = Game.screenHeight + (buttonStep << 1) - topMargin - menuButtonHeight >> 1;
		}
		
		// "Yes" – confirm exit; onItemActivated calls Game.exit()
		AnimatedButton yesButton = GameHelper.createMenuButton("exit: yes", 104, Point.create(Game.screenWidth / 2, noButtonY - buttonStep), this);
		// "No" – cancel exit
		AnimatedButton noButton = GameHelper.createMenuButton("exit: no",  105,   Point.create(Game.screenWidth / 2, noButtonY), this);
		
		SelectionMenu menu = SelectionMenu.create(new MenuItem[] {noButton, yesButton});
		menu.keyNavigable = !Game.touchScreen;
		container.addChild(menu);
		
		this.addChildWithTag(container, 100, -94);
		Localizer.localizeTree(container, false);
	}
	
	/** Handle menu button callbacks for the exit dialog. */
	public final void onItemActivated(Node menuButton) {
		switch (menuButton.tag) {
		case 105:
			// "No"
			GameHelper.openStartScreen();
			break;
			
		case 104:
			Game.exit();
			break;
		}
	}
}
