package com.renrolia.GetTheCookies;

import unnamed.BitmapLabel;
import unnamed.Director;
import unnamed.Game;
import unnamed.MenuItem;
import unnamed.Node;
import unnamed.Point;
import unnamed.SelectionMenu;
import unnamed.SoundPlayer;
import unnamed.Sprite;

/**
 * Overlay that GameScreen adds when a level ends: won or lost, the rating and the stars, with
 * Continue (wins only), Restart and Menu. It records the result, unlocks the achievements the
 * result decides and saves the settings.
 */
public final class LevelResult extends Node {
    /**
     * Read in onItemActivated: the package-complete route is taken only after a win.
     */
    private final boolean won;

    public LevelResult(boolean won, int stars) {
        this.won = won;
        // The result is recorded and saved as soon as the overlay is built, before any of its
        // widgets exist.
        record(won, stars);
        BitmapLabel title = BitmapLabel.create(won ? "You won!" : "You lost!", "menu_big.fnt");
        title.setAnchorPoint(50, 100);
        title.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
        addChild(title);
        // Any win below 2 stars, including 0 stars, is rated "Passable".
        BitmapLabel rating = BitmapLabel.create(!won ? "Level failed" : stars >= 3 ? "Great" : stars == 2 ? "Good" : "Passable", "menu_big.fnt");
        rating.setAnchorPoint(50, 100);
        rating.setPosition(Game.screenWidth / 2, title.position.y - title.height - 4);
        addChild(rating);
        if (won) {
            SoundPlayer.getInstance().play("getthecookie_sfx_starwins." + GameConfig.soundExtension, true);
            // The earned stars sit in a centred row under the rating.
            for (int i = 0; i < stars; i++) {
                Sprite star = Sprite.loadSprite("stargame1.png");
                star.setAnchorPoint(50, 100);
                // Star i is offset by (2i - stars + 1) half-widths plus 2 px: with 3 stars 20 px
                // wide the offsets are -24, 0 and 24.
                star.setPosition(Game.screenWidth / 2 + (2 * i - stars + 1) * (star.width / 2 + 2), rating.position.y - rating.height - 4);
                addChild(star);
            }
        }
        // The buttons stack up from the bottom edge: Menu, Restart, then Continue.
        int boneHeight = Sprite.loadSprite("bone_big.png").height;
        // The first button is centred 5 px from the bottom edge, and each next one is 1.2 bone
        // heights further: with a 40 px bone, y = 25, then 73, then 121.
        Point p = Point.create(Game.screenWidth / 2, 5 + boneHeight / 2);
        AnimatedButton menu = GameHelper.createMenuButton("Menu", -99, p, this);
        p.y += boneHeight + boneHeight / 5;
        AnimatedButton restart = GameHelper.createMenuButton("Restart", -98, p, this);
        // Item order runs top to bottom: Continue (wins only), then Restart, then Menu.
        MenuItem[] items = new MenuItem[]{restart, menu};
        if (won) {
            p.y += boneHeight + boneHeight / 5;
            items = new MenuItem[]{GameHelper.createMenuButton("Continue", -97, p, this), restart, menu};
        }
        SelectionMenu selection = SelectionMenu.create(items);
        selection.keyNavigable = true;
        addChild(selection);
        Localizer.localizeTree(this, false);
    }

    /**
     * Keeps the best stars of the level, opens the next level on a win, counts losses and the win
     * and loss streaks (winStreak: wins in a row, lossStreak: losses in a row), then saves.
     */
    private static void record(boolean won, int stars) {
        // selectedLevel counts from 1 and starStates from 0, so level 13 is entry 12.
        int index = GameHelper.selectedLevel - 1;
        if (won) {
            // The stored stars only ever rise; a worse replay leaves them as they are.
            if (stars > GameHelper.starStates[index]) {
                GameHelper.starStates[index] = (byte) stars;
            }
            // Winning level 5 raises levelsUnlocked to 6, which opens level 6 (global index 5);
            // the count never goes down here.
            if (GameHelper.levelsUnlocked < GameHelper.selectedLevel + 1) {
                GameHelper.levelsUnlocked = GameHelper.selectedLevel + 1;
            }
            GameHelper.winStreak++;
            GameHelper.lossStreak = 0;
            AchievementManager.unlock(0);
            // Achievement 1 needs all 36 stars of the first package.
            if (LevelSelectScene.sumLevelStars(0) == 36) {
                AchievementManager.unlock(1);
            }
            if (GameHelper.winStreak >= 12) {
                AchievementManager.unlock(5);
            }
        } else {
            GameHelper.levelsLost++;
            GameHelper.lossStreak++;
            GameHelper.winStreak = 0;
            if (GameHelper.levelsLost >= 30) {
                AchievementManager.unlock(3);
            }
            if (GameHelper.lossStreak >= 5) {
                AchievementManager.unlock(4);
            }
        }
        // These two counters are checked after every result, win or loss.
        if (GameHelper.bubblesPopped >= 50) {
            AchievementManager.unlock(8);
        }
        if (GameHelper.ropesCut >= 100) {
            AchievementManager.unlock(9);
        }
        GameHelper.saveSettings();
    }

    /**
     * The branch order matters: Continue on level 36 is caught before the package test, and the
     * package test must come before plain Continue, or level 12 would go straight to level 13.
     * Restart and plain Continue skip releaseResources.
     */
    public final void onItemActivated(Node sender) {
        int level = GameHelper.selectedLevel;
        // The level screen stops first: a new GameScreen sets the shared gameState back to 0
        // before this screen's last update, which would otherwise end its level a second time.
        this.parent.pause(true);
        if (sender.tag == -98) {
            Director.getInstance().replaceScene(new GameScreen());
        } else if (sender.tag == -97 && level == 36) {
            GameHelper.releaseResources(this.parent);
            Director.getInstance().replaceScene(new LevelCompleteScreen());
        } else if (won && (level == 12 || level == 24) && (sender.tag == -97 || sender.tag == -99)) {
            // After the last level of a package both ways lead through the package-complete
            // screen, which decides whether the next package stays open.
            GameHelper.releaseResources(this.parent);
            Director.getInstance().replaceScene(new TransitionScreen(4));
        } else if (sender.tag == -97) {
            // record has already raised levelsUnlocked, so the next level is open.
            GameHelper.selectedLevel = level + 1;
            Director.getInstance().replaceScene(new GameScreen());
        } else if (sender.tag == -99) {
            GameHelper.releaseResources(this.parent);
            Director.getInstance().replaceScene(new TransitionScreen(3));
        }
    }
}
