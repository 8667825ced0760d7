/*
 * Shows the end-of-game screen once every level is done: it plays the ending music, totals the
 * stars from GameHelper.starStates and unlocks achievement 10. It also draws a sleeping sprite
 * with three bobbing z letters when that image loads, and reports the star total out of 108 under
 * the title. There are two ways out: the back button replaces the scene with LevelSelectScreen,
 * while the soft-right key first sets GameHelper.currentWorld to 1 and then replaces it with
 * LevelSelectScene.
 */
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

import unnamed.BitmapLabel;
import unnamed.DelayAction;
import unnamed.Director;
import unnamed.ForeverAction;
import unnamed.Game;
import unnamed.KeyInput;
import unnamed.Layer;
import unnamed.MoveByAction;
import unnamed.Node;
import unnamed.Point;
import unnamed.SequenceAction;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.TimedAction;
import unnamed.ToggleItem;
import unnamed.TtfLabel;

public final class LevelCompleteScreen extends Layer {
    public LevelCompleteScreen() {
        SoundPlayer.getInstance().playLoop("getthecookie_bgmusic_theend.mid");
        GameHelper.buildEdging(this, Game.screenWidth);
        BitmapLabel titleLabel = BitmapLabel.create("All levels complete!", "menu_big.fnt");
        titleLabel.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
        titleLabel.setAnchorPoint(50, 100);
        this.addChild(titleLabel);
        int stars = 0;
        // Adds every starStates entry as it is; the total is compared against 108 below.
        for (int i = 0; i < GameHelper.starStates.length; ++i) {
            stars += GameHelper.starStates[i];
        }
        AchievementManager.unlock(10);
        Sprite sleeping = Sprite.loadSprite("sleeping.png");
        if (sleeping != null) {
            sleeping.setAnchorPoint(50, 0);
            sleeping.setPosition(Game.screenWidth >> 1, 10);
            this.addChild(sleeping);
            // The letters start two thirds of the way across the centred sprite: a 90 px sprite on
            // a 240 px screen gives 60 + 75 = 135. Each later letter steps 15 px across and 12 px
            // further in y.
            int x1 = (sleeping.width / 3 << 1) + (Game.screenWidth - sleeping.width) / 2;
            int y1 = sleeping.height;
            BitmapLabel z1 = BitmapLabel.create("z", "menu_big.fnt");
            z1.setPosition(x1, y1);
            BitmapLabel z2 = BitmapLabel.create("Z", "menu_big.fnt");
            z2.setPosition(x1 + 15, y1 + 12);
            BitmapLabel z3 = BitmapLabel.create("z", "menu_big.fnt");
            z3.setPosition(x1 + 30, y1 + 24);
            this.addChild(z1);
            this.addChild(z2);
            this.addChild(z3);
            // Every sequence lasts 2300 ms and its two moves cancel, so the forever loops never
            // drift; z1 waits first and z2 moves the other way by 5 px, which keeps the three
            // letters out of step.
            SequenceAction move1 = SequenceAction.create(new TimedAction[]{
                    DelayAction.create(300L),
                    MoveByAction.create(Point.create(0, 4), 1000L),
                    MoveByAction.create(Point.create(0, -4), 1000L)
            });
            SequenceAction move2 = SequenceAction.create(new TimedAction[]{
                    MoveByAction.create(Point.create(0, -5), 1000L),
                    MoveByAction.create(Point.create(0, 5), 1000L),
                    DelayAction.create(300L)
            });
            SequenceAction move3 = SequenceAction.create(new TimedAction[]{
                    MoveByAction.create(Point.create(0, 4), 1000L),
                    MoveByAction.create(Point.create(0, -4), 1000L),
                    DelayAction.create(300L)
            });
            z1.addAction(ForeverAction.create(move1));
            z2.addAction(ForeverAction.create(move2));
            z3.addAction(ForeverAction.create(move3));
        }
        // Fills the two {} markers in order with the star count and the fixed total of 108.
        String report = Localizer.formatMessage("You collected {} out of {} stars!\nDo you think you can get them all?",
                new String[]{String.valueOf(stars), "108"});
        if (stars == 108) {
            report = "Congratulations! You collected all the stars!";
        }
        TtfLabel doneLbl = TtfLabel.create(report, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        doneLbl.fillColor = -1;
        doneLbl.setOutlined(true);
        doneLbl.setAnchorPoint(50, 100);
        doneLbl.alignment = 1;
        // Sits just under the title, with an extra 30 px gap on screens taller than 130 px.
        doneLbl.setPosition(Game.screenWidth / 2, titleLabel.position.y - titleLabel.height - (Game.screenHeight > 130 ? 30 : 0));
        this.addChild(doneLbl);
        ToggleItem back = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"),
                Sprite.loadSprite("back_button.png"), this);
        back.setAnchorPoint(0, 0);
        back.setPosition(5, 5);
        back.tag = -99;
        this.addChild(back);
        Localizer.localizeTree(this, false);
    }

    @Override
    public final boolean onKeyReleased(int key) {
        // Only soft-right is handled here; other keys go to the layer's default handling.
        if (key == KeyInput.SOFT_RIGHT) {
            GameHelper.currentWorld = 1;
            Director.getInstance().replaceScene(new LevelSelectScene());
            return true;
        }
        return super.onKeyReleased(key);
    }

    @Override
    public final void onItemActivated(Node node) {
        if (node.tag == -99) {
            Director.getInstance().replaceScene(new LevelSelectScreen());
        }
    }
}
