/*
 * Builds the options scene with a sound toggle, a language button and a back button, and handles
 * their activations by tag. The layout takes one of two paths: with the dog sprite, the two
 * buttons stack directly above it; without it, they are centred below the title. Toggling sound or
 * choosing a language changes global state and replaces the scene with a fresh OptionsScreen so
 * every label is rebuilt. The language button instead opens a pop-up menu over the paused screen.
 */
package com.renrolia.GetTheCookies;

import unnamed.BitmapLabel;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.MenuItem;
import unnamed.Node;
import unnamed.Point;
import unnamed.SelectionMenu;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.ToggleItem;

public final class OptionsScreen extends Layer
{
	public OptionsScreen()
	{
		SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_mainmenu.mid");
		GameHelper.buildEdging(this, Game.screenWidth);
		
		final Sprite dogSprite = Sprite.loadSprite("dog_options.png");
		final BitmapLabel label = BitmapLabel.create("Options", "menu_big.fnt");
		label.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
		label.setAnchorPoint(50, 100);
		final int boneSpriteHeight = Sprite.loadSprite("bone_big.png").height;
		int reservedHeight;
		int posY;
		AnimatedButton soundButton;
		AnimatedButton languageButton;
		if (dogSprite != null)
		{
			// When the dog is shown, screens 176 pixels high or less leave out the title.
			if (Game.screenHeight > 176) {
				addChild(label);
			}
			reservedHeight = dogSprite.height;
			dogSprite.setAnchorPoint(50, 0);
			// Screens at least 1280 pixels high move the dog 15 pixels below the bottom edge.
			if (Game.screenHeight >= 1280) {
				dogSprite.setPosition(Game.screenWidth / 2, -15);
			} else {
				dogSprite.setPosition(Game.screenWidth / 2, 0);
			}
			
			addChild(dogSprite);
			// The buttons sit one bone height apart above the dog: with a 100-pixel dog and a
			// 30-pixel bone, sound is at 145 and language at 115.
			soundButton = GameHelper.createMenuButton(SoundPlayer.getInstance().isMuted() ? "sound: off" : "sound: on", 1, Point.create(Game.screenWidth / 2, reservedHeight + boneSpriteHeight / 2 + boneSpriteHeight), this);
			languageButton = GameHelper.createMenuButton("language", 2, Point.create(Game.screenWidth / 2, reservedHeight + boneSpriteHeight / 2), this);
		}
		else
		{
			addChild(label);
			// Centre both buttons in the space below the title
			reservedHeight = (label.height >> 1) + Game.screenHeight - label.position.y;
			// reservedHeight is the distance from the top of the screen down to the middle of the
			// title; gap is half the remaining height minus one bone, capped at a third of a bone
			// height, and the shift in posY applies after the additions, so the whole sum is
			// halved.
			int gap = (Game.screenHeight - reservedHeight) / 2 - boneSpriteHeight;
			if (gap > boneSpriteHeight / 3)
			{
				gap = boneSpriteHeight / 3;
			}
			// Example: height 320, title 40, bone 30, gap 10 gives (280 + 80 - 10 - 30) / 2 = 160.
			posY = (Game.screenHeight - reservedHeight + ((gap + boneSpriteHeight) << 1) - gap - boneSpriteHeight >> 1);
			soundButton = GameHelper.createMenuButton(SoundPlayer.getInstance().isMuted() ? "sound: off" : "sound: on", 1, Point.create(Game.screenWidth / 2, posY), this);
			// Language sits one bone plus gap below sound; with the figures above, 160 - 10 - 30 =
			// 120.
			languageButton = GameHelper.createMenuButton("language", 2, Point.create(Game.screenWidth / 2, posY - gap - boneSpriteHeight), this);
		}
		
		final ToggleItem backButton = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), this);
		backButton.setAnchorPoint(0, 0);
		backButton.setPosition(5, 5);
		backButton.tag = -99;
		// Sound and language form the menu that keys can reach on non-touch devices, while the
		// back button sits in its own menu that is never key-navigable.
		this.optionsMenu = SelectionMenu.create(new MenuItem[] { soundButton, languageButton });
		this.optionsMenu.keyNavigable = !Game.touchScreen;
		addChildWithZOrder(this.optionsMenu, 2);
		this.backMenu = SelectionMenu.create(new MenuItem[] { backButton });
		this.backMenu.keyNavigable = false;
		addChild(this.backMenu);
		
		Localizer.localizeTree(this, false);
	}

	
	@Override
	public final boolean onKeyReleased(final int keyCode)
	{
		// Only BACK is handled; every other key is reported as unconsumed without reaching Layer's
		// handler.
		if (keyCode == KeyInput.BACK) 
		{
			GameHelper.openStartScreen();
			return true;
		}
		return false;
	}
	
	@Override
	public final void onItemActivated(final Node button)
	{
		switch (button.tag)
		{
		case -99:
			GameHelper.releaseResources(this);
			GameHelper.openStartScreen();
			break;
			
		case 1:
			// Muting is flipped and the screen rebuilt, so the sound button's label shows the new
			// state.
			SoundPlayer.getInstance().setMuted(!SoundPlayer.getInstance().isMuted());
			Director.getInstance().replaceScene(new OptionsScreen());
			break;
			
		case 2:
		{
			final Node popup = new Node();
			GameHelper.buildEdging(popup, Game.screenWidth);
			final int boneHeight = Sprite.loadSprite("bone_big.png").height;
			// Number of language rows used to spread the buttons over the screen
			int count = 3;
			if (Game.isBengaliEnabled())
				count++;
			if (Game.hasExtraPackages || Game.isRegistered())
				count++;
			// Equal share of the leftover height per row; half of it is used as the spacing step.
			final int rowGap = (Game.screenHeight - count * boneHeight) / count;
			// For example, a height of 320, a bone of 30 and three rows give rowGap (320 - 90) / 3
			// = 76 and halfGap 38.
			final int halfGap = rowGap / 2;
			
			// Buttons are spaced boneHeight + halfGap apart around the centre, two slots above and
			// two below.
			final AnimatedButton arabicButton = GameHelper.createMenuButton("arabic", 104, Point.create(Game.screenWidth / 2, Game.screenHeight / 2 + (boneHeight + halfGap << 1)), this);
			// With those numbers the step is 68, placing arabic, english, español, brasileiro and
			// bengalí at 296, 228, 160, 92 and 24; the shift applies after the addition, so it
			// doubles the step.
			final AnimatedButton englishButton = GameHelper.createMenuButton("english", 101, Point.create(Game.screenWidth / 2, Game.screenHeight / 2 + (boneHeight + halfGap)), this);
			final AnimatedButton spanishButton = GameHelper.createMenuButton("español", 102, Point.create(Game.screenWidth / 2, Game.screenHeight / 2), this);
			final AnimatedButton portugueseButton = GameHelper.createMenuButton("brasileiro", 103, Point.create(Game.screenWidth / 2, Game.screenHeight / 2 - (boneHeight + halfGap)), this);
			final AnimatedButton bengaliButton = GameHelper.createMenuButton("bengalí", 100, Point.create(Game.screenWidth / 2, Game.screenHeight / 2 - (boneHeight + halfGap << 1)), this);
			
			final SelectionMenu menu = SelectionMenu.create(new MenuItem[] { arabicButton, englishButton, spanishButton, portugueseButton, bengaliButton });
			// When unavailable, bengali and arabic stay in the menu but are made inactive and
			// disabled.
			if (!Game.isBengaliEnabled())
			{
 				bengaliButton.active = false;
				bengaliButton.enabled = false;
			}
			if (!Game.isArabicEnabled())
			{
				arabicButton.active = false;
				arabicButton.enabled = false;
			}
			
			menu.keyNavigable = !Game.touchScreen;
			popup.addChild(menu);
			// The popup is added before pause(true) and resumed straight after, so it stays live
			// even if pausing the screen also reaches its children.
			this.addChildWithZOrder(popup, 100);
			this.pause(true);
			popup.resume(true);
			break;
		}
			
		case 100:
			// Tags 100 to 104 select bengali, english, spanish, portuguese and arabic; each loads
			// the language, saves settings and rebuilds the screen in that language.
			Localizer.loadBengali();
			GameHelper.saveSettings();
			Director.getInstance().replaceScene(new OptionsScreen());
			break;
			
		case 101:
			Localizer.loadEnglish();
			GameHelper.saveSettings();
			Director.getInstance().replaceScene(new OptionsScreen());
			break;
			
		case 102:
			Localizer.loadSpanish();
			GameHelper.saveSettings();
			Director.getInstance().replaceScene(new OptionsScreen());
			break;
			
		case 103:
			Localizer.loadPortuguese();
			GameHelper.saveSettings();
			Director.getInstance().replaceScene(new OptionsScreen());
			break; 
		case 104:
			Localizer.loadArabic();
			GameHelper.saveSettings();
			Director.getInstance().replaceScene(new OptionsScreen());
			break;
		}
	}
	
	private SelectionMenu optionsMenu;
	private SelectionMenu backMenu;
}
