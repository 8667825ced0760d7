/*
 * Shown when a package of levels is finished. The constructor totals the package's stars: with 24
 * or more it advances to the next world and unlocks an achievement, otherwise it takes back one
 * unlocked level, and then it saves the result. It then builds a title, a message, a layered dog
 * scene with an animated tail and a blinking continue prompt. Any key release or touch end
 * replaces the scene with LevelSelectScene when the threshold was met and with LevelSelectScreen
 * when it was not.
 */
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

public final class PackageCompleteScreen extends Layer
{
	public PackageCompleteScreen()
	{
		GameHelper.releaseResources(this);
		// Sum the stars collected in the 12 levels of the current package
		this.starCount = LevelSelectScene.sumLevelStars(GameHelper.currentWorld - 1);
		ImageCache.getInstance().load("pkgCompleteAtlas.xml");
		GameHelper.buildEdging(this, Game.screenWidth);
		
		final BitmapLabel title = BitmapLabel.create("Package completed!", "menu_big.fnt");
		title.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
		title.setAnchorPoint(50, 100);
		this.addChild(title);
		String message;
		// Construction changes progress and saves it, so creating this screen a second time would
		// apply the change twice.
		if (this.starCount >= 24)
		{
			message = Localizer.translate("Congratulations you unlocked a new package!", false);
			GameHelper.currentWorld++;
			// currentWorld has already been incremented, so finishing world 1 unlocks achievement
			// 12 and finishing any later world unlocks 6.
			AchievementManager.unlock(GameHelper.currentWorld == 2 ? 12 : 6);
		} 
		else
		{
			message = Localizer.translate("To unlock the next package you need to collect at least 24 stars in this package!", false);
			GameHelper.levelsUnlocked--;
		}
		GameHelper.saveSettings();
		final TtfLabel messageLabel = TtfLabel.create(message, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		messageLabel.fillColor = 0xFFFFFFFF;
		messageLabel.setOutlined(true);
		messageLabel.setAnchorPoint(50, 100);
		messageLabel.alignment = Graphics.HCENTER;
		// The message hangs 30 pixels below the title's lower edge and is drawn above the dog
		// layers.
		messageLabel.setPosition(Game.screenWidth / 2, title.position.y - title.height - 30);
		this.addChildWithZOrder(messageLabel, 100);
		
		final Sprite dog = Sprite.loadCached("package_complete_dog.png");
		dog.setAnchorPoint(50, 0);
		dog.setPosition(Game.screenWidth / 2, 0);
		// Pillow, tail and dog share the same bottom-centre anchor and stack by z-order 0, 1 and
		// 2, with the prompt at 5.
		this.addChildWithZOrder(dog, 2);
		
		final Sprite tail = Sprite.loadCached("package_complete_tail1.png");
		tail.setAnchorPoint(50, 0);
		tail.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(tail, 1);
		final Animation wagFrames = Animation.create(new String[] { "package_complete_tail2.png", "package_complete_tail3.png", "package_complete_tail2.png" }, 150);
		// The tail cycles through frames 2, 3 and 2 at 150 per frame, forever.
		tail.addAction(ForeverAction.create(FrameAnimation.create(wagFrames, true)));
	
		final Sprite pillow = Sprite.loadCached("package_complete_pillow.png");
		pillow.setAnchorPoint(50, 0);
		pillow.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(pillow, 0);

		final TtfLabel prompt = TtfLabel.create(Game.touchScreen ? "Touch to continue" : "Click to continue");
		prompt.fillColor = 0xFFFFFFFF;
		prompt.setAnchorPoint(50, 0);
		prompt.setPosition(Game.screenWidth / 2, 0);
		this.addChildWithZOrder(prompt, 5);
		// Each cycle waits 500 ms and then calls GameHelper.blinkAction, repeating forever.
		prompt.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] { DelayAction.create(500L), CallAction.create(GameHelper.blinkAction) })));
		
		Localizer.localizeTree(this, false);
	}
	
	@Override
	public final boolean onKeyReleased(final int key)
	{
		// 24 stars or more (a new package) go to LevelSelectScene; fewer to LevelSelectScreen.
		if (this.starCount >= 24) 
			Director.getInstance().replaceScene(new LevelSelectScene());
		else 
			Director.getInstance().replaceScene(new LevelSelectScreen());
		// The key is still passed on to Layer after the scene change has been requested.
		return super.onKeyReleased(key);
	}
	
	@Override
	public final boolean onTouchBegan(final QueuedEvent queuedEvent)
	{
		// Every touch start is accepted, and the decision is made when the touch ends.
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

	/**
	 * Set once in the constructor, this decides both the message and the next scene.
	 */
	private int starCount = 0;
}
