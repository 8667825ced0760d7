/*
 * Builds the grid of twelve level buttons for the current world, then starts a level or returns to
 * the world selection. Each button's images follow the stored star count for its level. A button
 * is enabled only when levelsUnlocked exceeds the level's overall index, and it carries its index
 * as tag. The grid sits in a SelectionMenu moved vertically by half the spare height. Choosing a
 * level stores its overall number in GameHelper.selectedLevel and opens GameScreen, while BACK or
 * the back button return to LevelSelectScene.
 */
package com.renrolia.GetTheCookies;

import unnamed.BitmapLabel;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.Node;
import unnamed.SelectionMenu;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.ToggleItem;

public final class LevelSelectScreen extends Layer {

   /**
    * Buttons per row: 3, or 4 on landscape screens.
    */
   private int columns = 3;
   /**
    * Gap in px between rows, changed for some screen sizes.
    */
   private int spacing = 15;


   public LevelSelectScreen() {
      SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_mainmenu.mid");
      GameHelper.buildEdging(this, Game.screenWidth);
      if(Game.screenWidth > Game.screenHeight) {
         this.columns = 4;
      }

      ToggleItem[] buttons = new ToggleItem[12];

      for(int i = 0; i < 12; ++i) {
         // Levels are counted across worlds in blocks of 12, so world 2's first button reads
         // starStates[12].
         byte stars = GameHelper.starStates[i + (GameHelper.currentWorld - 1) * 12];
         if(Game.screenWidth == 128) {
            this.spacing = 10;
         } else if(Game.screenWidth == 176) {
            this.spacing = 3;
         } else if(Game.screenHeight == 260) {
            this.spacing = 0;
         }

         boolean unlocked = GameHelper.levelsUnlocked > i + 12 * (GameHelper.currentWorld - 1);
         ToggleItem button = ToggleItem.create(Sprite.loadSprite((new StringBuffer("lvl_")).append(stars).append("stars.png").toString()),
               Sprite.loadSprite((new StringBuffer("lvl_")).append(stars).append("stars_selected.png").toString()),
               Sprite.loadSprite("lvl_locked.png"), this);
         button.tag = i;
         button.enabled = unlocked;
         // x spreads the columns evenly and pulls the side columns 5 px outward; on a 240-wide
         // screen with 3 columns that gives 55, 120 and 185. Row 0 is centred half a button from
         // screenHeight, and each later row is height + spacing further along.
         button.setPosition(Game.screenWidth / (this.columns + 1) * (i % this.columns + 1) + (i % this.columns - 1) * 5,
               Game.screenHeight - (i / this.columns * (button.height + this.spacing) + button.height / 2));
         BitmapLabel label = BitmapLabel.create((new StringBuffer()).append(i + 1 + (GameHelper.currentWorld - 1) * 12).toString(), "menu_big.fnt");
         if(Game.screenHeight < 220) {
            label.setPosition(button.width / 2 - 4, button.height / 2);
         } else {
            label.setPosition(button.width / 2 - 4, button.height / 2 + 2);
         }

         label.setAnchorPoint(50, unlocked?0:50);
         label.ignoreAnchor = unlocked;
         button.addChild(label);
         buttons[i] = button;
      }

      ToggleItem backButton = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), this);
      backButton.setAnchorPoint(0, 0);
      backButton.setPosition(5, 5);
      backButton.tag = -99;
      // space left below the lowest row of buttons
      int freeSpace = buttons[11].position.y - (buttons[11].height >> 1);
      int offset;
      if(Sprite.loadSprite("edging.png") != null) {
         // Half of what is left after the edging's height. If that is negative, half the free
         // space is used instead, or 0 when the grid already overflows. Example: freeSpace 60 and
         // edging height 20 give 20.
         offset = freeSpace - Sprite.loadSprite("edging.png").height >> 1;
         if(offset < 0) {
            if(freeSpace < 0) {
               System.out.println((new StringBuffer("smaller buttons recommended for this resolution: ")).append(Game.screenWidth).append("x").append(Game.screenHeight).toString());
               offset = 0;
            } else {
               offset = freeSpace >> 1;
            }
         }
      } else {
         offset = freeSpace >> 1;
      }

      SelectionMenu menu = SelectionMenu.create(buttons);
      menu.setPosition(0, -offset);
      this.addChild(menu);
      menu.keyNavigable = !Game.touchScreen;
      this.addChild(backButton);
      Localizer.localizeTree(this, false);
   }

   public final boolean onKeyReleased(int key) {
      if(key == KeyInput.BACK) {
         Director.getInstance().replaceScene(new LevelSelectScene());
         return true;
      } else {
         return super.onKeyReleased(key);
      }
   }

   public final void onItemActivated(Node sender) {
      if(sender.tag == -1) {
         return;
      }
      if(sender.tag == -99) {
         Director.getInstance().replaceScene(new LevelSelectScene());
         return;
      }
      GameHelper.selectedLevel = sender.tag + 1 + (GameHelper.currentWorld - 1) * 12;
      GameHelper.releaseResources(this);
      Director.getInstance().replaceScene(new GameScreen());
   }
}
