/*
 * Builds the help menu: it starts the main-menu music, shows the logo at top centre if it loads,
 * centres a Help and an About button vertically, adds a bottom-left back button, then localizes
 * the labels. The bone buttons and the back button sit in separate SelectionMenus, so only the
 * bone pair can be reached by keys. onItemActivated routes each tag to a pushed scene or to the
 * start screen.
 */
package com.renrolia.GetTheCookies;

import unnamed.Director;
import unnamed.Game;
import unnamed.Layer;
import unnamed.MenuItem;
import unnamed.Node;
import unnamed.Point;
import unnamed.SelectionMenu;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.ToggleItem;

public final class HelpMenuScreen extends Layer {
    public HelpMenuScreen() {
        SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_mainmenu.mid");
        Sprite logo = Sprite.loadSprite("logo.png");
        if (logo != null) {
            logo.setPosition(Game.screenWidth / 2, Game.screenHeight - (logo.height / 2) - 5);
            this.addChildWithZOrder(logo, 2);
        }
        int boneHeight = Sprite.loadSprite("bone_big.png").height;
        GameHelper.buildEdging(this, Game.screenWidth);
        // The gap is half the screen height minus a button height, capped at a third of a button
        // height: for a 320 px screen and 60 px bones, 100 is capped to 20.
        int gap = (Game.screenHeight / 2 - boneHeight);
        if (gap > boneHeight / 3) gap = boneHeight / 3;
        // This equals (height + bone + gap) / 2, which centres the pair: with the numbers above,
        // Help sits at 200 and About at 120, around 160.
        int y = (Game.screenHeight + ((boneHeight + gap) << 1) - boneHeight - gap) >> 1;
        // A Help button lower than the logo's height is moved to 1.25 logo heights.
        if (logo != null && y < logo.height) y = logo.height + (logo.height >> 2);

        AnimatedButton helpBtn = GameHelper.createMenuButton("Help", 1, Point.create(Game.screenWidth / 2, y), this);
        AnimatedButton aboutBtn = GameHelper.createMenuButton("About", 2, Point.create(Game.screenWidth / 2, y - (boneHeight + gap)), this);
        ToggleItem back = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"),
                Sprite.loadSprite("back_button.png"), this);
        back.setAnchorPoint(0, 0);
        back.setPosition(5, 5);
        back.tag = -99;
        this.mainMenu = SelectionMenu.create(new MenuItem[]{helpBtn, aboutBtn});
        this.mainMenu.keyNavigable = !Game.touchScreen;
        this.addChildWithZOrder(this.mainMenu, 2);
        this.backMenu = SelectionMenu.create(new MenuItem[]{back});
        this.backMenu.keyNavigable = false;
        this.addChild(this.backMenu);
        Localizer.localizeTree(this, false);
    }

    @Override
    public final void onItemActivated(Node node) {
        // Tags 1 and 2 match those passed to createMenuButton, and -99 is the back button, which
        // goes back to the start screen.
        switch (node.tag) {
            case -99: {
                GameHelper.openStartScreen();
                break;
            }
            case 1: {
                Director.getInstance().pushScene(new HelpScreen());
                break;
            }
            case 2: {
                Director.getInstance().pushScene(new AboutScreen());
                break;
            }
        }
    }

    private SelectionMenu backMenu;
    private SelectionMenu mainMenu;
}
