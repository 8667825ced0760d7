package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

import unnamed.BitmapLabel;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.Node;
import unnamed.ScrollView;
import unnamed.Sprite;
import unnamed.TtfLabel;
import unnamed.ToggleItem;

/**
 * Scrollable list of all registered achievements.
 * Each row shows an achievement icon (locked/unlocked variant), its title,
 * and its description (or placeholder texts if the achievement is hidden).
 * A back button returns the player to the previous screen.
 */
public final class AchievementsScreen extends Layer {
	/** Horizontal gap (in pixels) between the icon and the texts of each row. */
	private int padding;
	
	public AchievementsScreen() {
		this.padding = 10;
		GameHelper.buildEdging(this, Game.screenWidth);
		
		// Screen title
		BitmapLabel titleLabel = BitmapLabel.create("Achievements", "menu_big.fnt");
		titleLabel.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
		titleLabel.setAnchorPoint(50, 50);
		this.addChild(titleLabel);

		// Build a vertically scrolling list of achievement rows
		int scrollHeight = titleLabel.position.y - titleLabel.height;
		ScrollView scrollView = new ScrollView(Game.screenWidth, scrollHeight, false, null);
		scrollView.allowHorizontal = false;
		scrollView.allowVertical   = true;
		scrollView.setAnchorPoint(0, 0);
		int contentY = 0;
		Achievement[] achievements = AchievementManager.getAll();
		// Iterate over achievements from last to first
		int itemIndex = achievements.length;
		// Achievements are walked from the end of getAll() back to the start, in reverse
		// hash-table order.
		while (itemIndex-- != 0) {
			Achievement achievement = achievements[itemIndex];
			
			// Row background panel for this achievement
			BorderedPanel rowPanel = new BorderedPanel("boton_logros.png", 11, 10);
			rowPanel.width  = Game.screenWidth;
			rowPanel.height = 50;
			rowPanel.setAnchorPoint(50, 50);
			
			Sprite icon = Sprite.loadSprite(achievement.getIcon());
			icon.setAnchorPoint(0, 50);
			icon.setPosition(4, rowPanel.height / 2);
			icon.ignoreAnchor = true;
			rowPanel.addChild(icon);
			
			// The text column starts after the icon plus the padding. With the icon at x 4, a
			// 32-pixel icon and padding 10, the text starts at x 46.
			int textX = icon.position.x + icon.width + this.padding;

			// Achievement title label (shown as "Hidden achievement" when hidden)
			TtfLabel rowTitle = TtfLabel.create(Localizer.translate(achievement.isHidden() ? "Hidden achievement" : achievement.getTitle(), false));
			rowTitle.setAnchorPoint(0, 100);
			rowTitle.fillColor = 0xFFFFFF;
			rowTitle.setOutlined(true);
			rowPanel.addChild(rowTitle);
			
			// Achievement description (shown as a mystery message when hidden)
			TtfLabel descLabel = TtfLabel.create(Localizer.translate(achievement.isHidden() ? "A mistery waiting to be solved!" : achievement.getDescription(), false), Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL));
			descLabel.fillColor = 0xFFFFFF;
			descLabel.setOutlined(true);
			descLabel.setAnchorPoint(0, 100);
			descLabel.clearLineGap(0);
			// The description wraps at the width left to the right of the icon, so its height is
			// known before the row is resized.
			descLabel.setMaxWidth(rowPanel.width - textX);
			rowPanel.addChild(descLabel);
			
			// Resize the panel to fit the text, then reposition children relative to it
			rowPanel.height = Math.max(rowTitle.height + descLabel.height + 4, icon.height + 4);
			icon.setPosition(icon.position.x, rowPanel.height / 2);
			descLabel.setPosition(textX, rowPanel.height - rowTitle.height - 2);
			rowTitle.setPosition(textX, rowPanel.height - 2);
			rowTitle.ignoreAnchor = true;
			descLabel.ignoreAnchor = true;
			rowPanel.anchor.y = 100;
			// Rows are stacked downward from the top of the scroll area with a 5-pixel gap between
			// them. The first row's top sits at scrollHeight.
			rowPanel.setPosition(Game.screenWidth / 2, scrollHeight - contentY);
			contentY += rowPanel.height + 5; // Advance to next row position
			scrollView.addChild(rowPanel);
		}
		// Twice the back button height is added so the last rows can be scrolled out from under
		// the back button.
		scrollView.contentSize.set(Game.screenWidth, contentY + (Sprite.loadSprite("back_button.png").height << 1));
		this.addChild(scrollView);
		
		// Back button (tag -99 triggers back navigation in onItemActivated)
		ToggleItem backBtn = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), this);
		backBtn.setAnchorPoint(0, 0);
		backBtn.setPosition(5, 5);
		backBtn.tag = -99;
		this.addChild(backBtn);
		
		Localizer.localizeTree(this, false);
	}
	
	public final boolean onKeyReleased(int keyCode) {
		if (keyCode == KeyInput.BACK) {
			Director.getInstance().popScene();
			return true;
		} else
			return super.onKeyReleased(keyCode);
	}
	
	/**
	 * Button callback of this layer.
	 * Tag -99 identifies the back button.
	 */
	public final void onItemActivated(Node sender) {
		// A tag of -99 marks the back button. Other children do nothing here.
		if (sender.tag == -99)
			Director.getInstance().popScene();
	}
}
