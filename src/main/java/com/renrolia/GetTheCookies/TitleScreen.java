/*
 * Builds the touch start screen that openStartScreen selects when "play.png" exists. The logo sits
 * at the top. Below it, the help button, left shelf, options button, right shelf and play button
 * are each placed from the position and size of the one before, so their order of creation
 * matters. Corner buttons lead to exit and achievements, and the exit button is left out in demo
 * builds. On first construction the same intro as the main menu plays, and taps are routed by tag
 * in onItemActivated.
 */
package com.renrolia.GetTheCookies;

import unnamed.ArgCallAction;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.MoveToAction;
import unnamed.Node;
import unnamed.Point;
import unnamed.QueuedEvent;
import unnamed.SequenceAction;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.TimedAction;
import unnamed.ToggleItem;

public final class TitleScreen extends Layer {
    /**
     * Separate from MainMenu's flag, so each screen plays its intro once per run.
     */
    private static boolean introPending = true;
    private StringBuffer typedKeys = new StringBuffer(10);
    private long lastTick = System.currentTimeMillis();

    public TitleScreen() {
        SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_mainmenu.mid");
        GameHelper.buildEdging(this, Game.screenWidth);
        Sprite logo = Sprite.loadSprite("logo.png");
        logo.setAnchorPoint(50, 100);
        logo.setPosition(Game.screenWidth >> 1, Game.screenHeight - 7);
        addChildWithZOrder(logo, 50);
        Sprite leftShelf = Sprite.loadSprite("shelf1.png");
        ToggleItem helpButton = ToggleItem.create(Sprite.loadSprite("help.png"), Sprite.loadSprite("help2.png"), Sprite.loadSprite("help.png"), this);
        helpButton.setAnchorPoint(50, 100);
        // Centred on the left shelf's width, just under the bottom of the logo.
        helpButton.setPosition(leftShelf.width >> 1, logo.position.y - logo.height);
        // Tags 1, 2 and 3 must match the cases in onItemActivated.
        helpButton.tag = 3;
        addChild(helpButton);
        leftShelf.setAnchorPoint(0, 100);
        // The shelf goes directly under the help button; the options and play positions below
        // depend on it.
        leftShelf.setPosition(0, helpButton.position.y - helpButton.height);
        addChild(leftShelf);
        ToggleItem optionsButton = ToggleItem.create(Sprite.loadSprite("options.png"), Sprite.loadSprite("options2.png"), Sprite.loadSprite("options.png"), this);
        optionsButton.setAnchorPoint(100, 100);
        // Right-aligned, half a shelf height below the left shelf's position.
        optionsButton.setPosition(Game.screenWidth, leftShelf.position.y - (leftShelf.height >> 1));
        optionsButton.tag = 2;
        addChild(optionsButton);
        Sprite rightShelf = Sprite.loadSprite("shelf2.png");
        rightShelf.setAnchorPoint(100, 100);
        rightShelf.setPosition(Game.screenWidth, optionsButton.position.y - optionsButton.height);
        addChild(rightShelf);
        ToggleItem playButton = ToggleItem.create(Sprite.loadSprite("play.png"), Sprite.loadSprite("play2.png"), Sprite.loadSprite("play.png"), this);
        playButton.setAnchorPoint(50, 100);
        // Seven left of centre, half a shelf height below the right shelf.
        playButton.setPosition((Game.screenWidth >> 1) - 7, rightShelf.position.y - (rightShelf.height >> 1));
        playButton.tag = 1;
        addChild(playButton);
        ToggleItem exitButton = ToggleItem.create(Sprite.loadSprite("quit_button.png"), Sprite.loadSprite("quit_button.png"), Sprite.loadSprite("quit_button.png"), this);
        exitButton.setAnchorPoint(0, 0);
        exitButton.setPosition(3, 3);
        exitButton.tag = -99;
        // In demo builds the exit button exists but is never added, so the -99 route cannot be
        // tapped.
        if (!Game.demo) {
            addChild(exitButton);
        }
        SceneReset.reset();
        ToggleItem logoButton = ToggleItem.create(Sprite.loadSprite("gologro.png"), Sprite.loadSprite("gologro.png"), Sprite.loadSprite("gologro.png"), this);
        logoButton.setAnchorPoint(0, 0);
        logoButton.setPosition((Game.screenWidth - logoButton.width) - 3, 3);
        logoButton.tag = -88;
        addChild(logoButton);
        // Here the shelves and the help and options buttons stay visible through the intro. The
        // play, exit and achievements buttons appear only when the shared listener runs at its
        // end.
        if (introPending) {
            introPending = false;
            Point logoTarget = logo.position.copy();
            logo.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
            for (int i = 0; i < this.children.size(); i++) {
                ((Node) this.children.elementAt(i)).active = false;
            }
            leftShelf.active = true;
            rightShelf.active = true;
            optionsButton.active = true;
            helpButton.active = true;
            logo.active = true;
            // Tags -93 and -92 come from buildEdging; -90 exists only on screens wider than 175.
            getChildByTag(-93).active = true;
            if (Game.screenWidth > 175) {
                getChildByTag(-90).active = true;
            }
            getChildByTag(-92).active = true;
            logo.addAction(SequenceAction.create(new TimedAction[]{DelayAction.create(100L), MoveToAction.create(logoTarget, 500L), ArgCallAction.create(GameHelper.enableAllListener, this)}));
        }
    }

    @Override
    public final void onItemActivated(Node node) {
        // Unlike MainMenu, no resources are freed before replacing the scene, and Help goes to the
        // Help/About hub rather than a pushed help screen.
        switch (node.tag) {
            case -99:
                Director.getInstance().replaceScene(new ExitDialogScreen());
                break;
            case -88:
                Director.getInstance().pushScene(new AchievementsScreen());
                break;
            case 1:
                Director.getInstance().replaceScene(new LevelSelectScene());
                break;
            case 2:
                Director.getInstance().replaceScene(new OptionsScreen());
                break;
            case 3:
                Director.getInstance().replaceScene(new HelpMenuScreen());
                break;
        }
    }

    @Override
    public final boolean onKeyPressed(int key) {
        this.typedKeys.append((char) key);
        String code = this.typedKeys.toString();
        // The buffer is emptied whenever it ends with "0031", which bounds its length.
        if (code.endsWith("0031")) {
            this.typedKeys.delete(0, this.typedKeys.length());
        }
        return super.onKeyPressed(key);
    }

    @Override
    public final boolean onKeyReleased(int key) {
        // BACK opens the exit dialog and SOFT_RIGHT pushes achievements. Other keys only call
        // SceneReset.reset, then return false without passing the key to the parent layer.
        if (key == KeyInput.BACK) {
            Director.getInstance().replaceScene(new ExitDialogScreen());
            return true;
        }
        SceneReset.reset();
        if (key == KeyInput.SOFT_RIGHT) {
            Director.getInstance().pushScene(new AchievementsScreen());
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTouchBegan(QueuedEvent touch) {
        // Returning true claims the touch for this layer.
        this.lastTick = Director.now;
        return true;
    }

    @Override
    public final void onTouchEnded(QueuedEvent touch) {
    }
}
