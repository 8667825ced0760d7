package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BitmapLabel;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.Node;
import unnamed.ScrollView;
import unnamed.Sprite;
import unnamed.ToggleItem;
import unnamed.TtfLabel;

public final class AboutScreen extends Layer
{
	public AboutScreen()
	{  
		GameHelper.buildEdging(this, Game.screenWidth);
		
		final BitmapLabel label = BitmapLabel.create("About the game", "menu_big.fnt");
		label.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
		label.setAnchorPoint(50, 100);
		addChild(label);
		// topBound is the title's lower edge, because the (50, 100) anchor makes the label hang
		// down from its position.
		final int topBound = label.position.y - label.height;
		final int bottomBound = Sprite.loadSprite("edging.png").height;
		// Space left between the bottom edging and the title
		final int viewHeight = Game.screenHeight - bottomBound - 10 - (Game.screenHeight - topBound);
		// viewHeight reduces to topBound - bottomBound - 10; for example, a title bottom at 274
		// and 20-pixel edging give 244 pixels of scroll area.
		final ScrollView scrollView = new ScrollView(Game.screenWidth - 10, viewHeight, false, null);
		scrollView.allowHorizontal = false;
		scrollView.allowVertical = true;
		
		final String text = new StringBuffer("Get The Cookies").append("\n")
		.append("version ").append(Game.version).append("\n")
		.append("Example Studios ©" + " 2013").toString();
		final TtfLabel aboutLabel = TtfLabel.create(text, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		aboutLabel.fillColor = 0xFF000000;
		aboutLabel.alignment = Graphics.HCENTER;
		aboutLabel.setOutlined(false);
		aboutLabel.setAnchorPoint(50, 100);
		// The label is limited to the scroll view's own width, screenWidth - 10.
		aboutLabel.setMaxWidth(Game.screenWidth - 10);
		
		// Centre the text when it fits, otherwise start it at the top of the scroll view
		if (viewHeight > aboutLabel.height) { 
			aboutLabel.setAnchorPoint(50, 50);
			aboutLabel.setPosition(Game.screenWidth / 2, scrollView.height / 2);
		} else {
			aboutLabel.setAnchorPoint(50, 100);
			aboutLabel.setPosition(Game.screenWidth / 2, scrollView.height);
		}
		scrollView.addChild(aboutLabel);
		// The content size matches the label, so the scrollable range covers exactly the text
		// block.
		scrollView.contentSize.set(aboutLabel.width, aboutLabel.height);
		// Only y is set, so the view rests directly on top of the bottom edging.
		scrollView.position.y = bottomBound;
		addChild(scrollView);
		
		// The same image is passed for all three states, so the button looks the same in every
		// state.
		ToggleItem backItem = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), this);
		backItem.setAnchorPoint(0, 0);
		backItem.setPosition(5, 5);
		// The back button's tag is what onItemActivated switches on to pop this scene.
		backItem.tag = -99;
		addChild(backItem);
		
		// This runs last so that every label added above, including the one inside the scroll
		// view, is in the tree passed to the localizer.
		Localizer.localizeTree(this, false);
	}
	
	@Override
	public final void onItemActivated(final Node sender)
	{
		// Only tag -99 has a case, so activations from any other item are ignored.
		switch (sender.tag)
		{
		case -99: 
			Director.getInstance().popScene();
		}
	}
	
	@Override
	public final boolean onKeyReleased(final int key)
	{
		// These three keys pop the scene and report the key as consumed; any other key goes to
		// Layer's handling.
		if (key == KeyInput.BACK || key == KeyInput.SOFT_RIGHT || key == KeyInput.CLEAR)
		{
			Director.getInstance().popScene();
			return true;
		}
		
		return super.onKeyReleased(key);
	}
}
