package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.BitmapLabel;
import unnamed.CallAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.ForeverAction;
import unnamed.FrameAnimation;
import unnamed.Game;
import unnamed.ImageCache;
import unnamed.Layer;
import unnamed.QueuedEvent;
import unnamed.SequenceAction;
import unnamed.Sprite;
import unnamed.TimedAction;
import unnamed.TtfLabel;

/**
 * End-of-package screen: totals the package's stars and unlocks the next package or takes back the
 * level unlock.
 */
public final class PackageCompleteScreen extends Layer
{
	public PackageCompleteScreen()
	{
		GameHelper.releaseResources(this);
		// Sum the stars collected in the 12 levels of the current package
		this.starCount = LevelSelectScene.sumLevelStars(GameHelper.currentWorld - 1);
		ImageCache.getInstance().load("pkgCompleteAtlas.xml");
		GameHelper.buildEdging(this, Game.screenWidth);
		
		final BitmapLabel label = BitmapLabel.create("Package completed!", "menu_big.fnt");
		label.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
		label.setAnchorPoint(50, 100);
		this.addChild(label);
		String text;
		// 24 stars or more unlocks the next world; fewer take back one unlocked level.
		if (this.starCount >= 24)
		{
			text = Localizer.translate("Congratulations you unlocked a new package!", false);
			GameHelper.currentWorld++;
			AchievementManager.unlock(GameHelper.currentWorld == 2 ? 12 : 6);
		} 
		else
		{
			text = Localizer.translate("To unlock the next package you need to collect at least 24 stars in this package!", false);
			GameHelper.levelsUnlocked--;
		}
		GameHelper.saveSettings();
		final TtfLabel label2 = TtfLabel.create(text, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		label2.color2 = -1;
		label2.setOutlined(true);
		label2.setAnchorPoint(50, 100);
		label2.alignment = Graphics.HCENTER;
		label2.setPosition(Game.screenWidth / 2, label.position.y - label.height - 30);
		this.addChildWithZOrder(label2, 100);
		
		final Sprite sprite;
		(sprite = Sprite.loadCached("package_complete_dog.png")).setAnchorPoint(50, 0);
		sprite.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(sprite, 2);
		
		final Sprite sprite2;
		(sprite2 = Sprite.loadCached("package_complete_tail1.png")).setAnchorPoint(50, 0);
		sprite2.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(sprite2, 1);
		final Animation create = Animation.create(new String[] { "package_complete_tail2.png", "package_complete_tail3.png", "package_complete_tail2.png" }, 150);
		sprite2.addAction(ForeverAction.create(FrameAnimation.create(create, true)));
	
		final Sprite sprite3;
		(sprite3 = Sprite.loadCached("package_complete_pillow.png")).setAnchorPoint(50, 0);
		sprite3.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(sprite3, 0);

		final String text2 = Game.touchScreen ? "Touch to continue" : "Click to continue";
		final TtfLabel label3 = TtfLabel.create(text2);
		label3.color2 = -1;
		label3.setAnchorPoint(50, 0);
		label3.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(label3, 5);
		label3.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] { DelayAction.create(500L), CallAction.create(GameHelper.firstAction) })));
		
		Localizer.localizeTree(this, false);
	}
	
	@Override
	public final boolean onKeyReleased(final int n)
	{
		// 24 stars or more (a new package) go to LevelSelectScene; fewer to LevelSelectScreen.
		if (this.starCount >= 24) 
			Director.getInstance().replaceScene(new LevelSelectScene());
		else 
			Director.getInstance().replaceScene(new LevelSelectScreen());
		return super.onKeyReleased(n);
	}
	
	@Override
	public final boolean onTouchBegan(final QueuedEvent queuedEvent)
	{
		// Claims the touch so that onTouchEnded is delivered to this layer.
		return true;
	}
	
	@Override
	public final void onTouchEnded(final QueuedEvent queuedEvent)
	{
		if (this.starCount >= 24) 
			Director.getInstance().replaceScene(new LevelSelectScene());
		else 
			Director.getInstance().replaceScene(new LevelSelectScreen());
	}

	private int starCount = 0;
}
