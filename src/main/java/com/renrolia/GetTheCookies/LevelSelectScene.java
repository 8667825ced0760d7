/*
 * Builds the package selection screen: a horizontal ScrollView with one screen-wide page per
 * package, each page showing its unlocked-level count, name, star total and a lock when closed,
 * plus a back button, arrows and drifting clouds. Page choices come back through onPageSelected,
 * which opens a package only when enough levels are unlocked. The back key and the back button
 * both lead to the start screen. The clouds loop through tweens and the CloudExitListener and
 * CloudWrapAction callbacks, which read pages.contentSize and cloudTween from this scene.
 */
package com.renrolia.GetTheCookies;

import unnamed.ArgCallAction;
import unnamed.CallAction;
import unnamed.DelayAction;
import unnamed.ForeverAction;
import unnamed.Game;
import unnamed.InvokeAction;
import unnamed.Layer;
import unnamed.MoveByAction;
import unnamed.MoveToAction;
import unnamed.PageListener;
import unnamed.BitmapLabel;
import unnamed.ToggleItem;
import unnamed.Node;
import unnamed.ScrollView;
import unnamed.SequenceAction;
import unnamed.Sprite;
import unnamed.Point;
import unnamed.TimedAction;
import unnamed.ImageCache;
import unnamed.Director;
import unnamed.KeyInput;

public final class LevelSelectScene extends Layer implements PageListener
{
    /**
     * Its contentSize.x is the strip width, which the cloud callbacks read.
     */
    ScrollView pages;
    /**
     * Tween of the cloud tagged 2, kept here so CloudExitListener can change its duration after
     * the first pass.
     */
    MoveToAction cloudTween;

    public LevelSelectScene()
    {
        // Loaded before any sprite below is created.
        ImageCache.getInstance().load("packagesAtlas.xml");

        String[] labels = { "Breakfast", "Lunch", "Dinner" };

        // All three states use the same image; tag -99 is what onItemActivated checks for.
        ToggleItem backButton = ToggleItem.create(Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), Sprite.loadSprite("back_button.png"), this);
            backButton.setAnchorPoint(0, 0);
            backButton.setPosition(5, 5);
            backButton.tag = -99;
        addChildWithZOrder(backButton, 2);

        pages = new ScrollView(Game.screenWidth, Game.screenHeight, true, this);

        BitmapLabel levelLabel;
        int extraY;
        int rowSpacing;

        // On screens under 400 tall the page indicator sits 5 short of the screen height, and the
        // arrows below are placed relative to it.
        if(Game.screenHeight < 400)
        {
            pages.indicatorPos.y = Game.screenHeight - 5;
        }

        pages.pageCount = labels.length;
        // One screen width per page: three pages on a 240-wide screen give a 720-wide strip.
        pages.contentSize.set(Game.screenWidth * pages.pageCount, Game.screenHeight);

        addChild(pages);

        for (int i = 0; i < labels.length; ++i)
        {
            // Loads package1.png to package3.png and centres each one in its own screen-wide slot;
            // for i = 1 on a 240-wide screen, x = 240 + 120 = 360.
            Sprite page = Sprite.loadSprite(new StringBuffer("package").append(i + 1).append(".png").toString());

            page.setPosition(Game.screenWidth * i + (Game.screenWidth / 2), Game.screenHeight / 2);

            pages.addChildWithTag(page, 3, i);

            // Dog sprites appear only on screens at least 200 tall, stacked in the order bottom2,
            // top, bottom.
            if(Game.screenHeight >= 200)
            {
                Sprite dogBottom2 = Sprite.loadCached("dog_anim_bottom2.png"); dogBottom2.ignoreAnchor = true;
                    dogBottom2.setAnchorPoint(100, 0); dogBottom2.setPosition(Game.screenWidth, 0);

                page.addChild(dogBottom2);

                Sprite dogTop = Sprite.loadCached("dog_anim_top.png"); dogTop.ignoreAnchor = true;
                    dogTop.setAnchorPoint(100, 0); dogTop.setPosition(Game.screenWidth, 0);

                page.addChild(dogTop);

                MoveByAction bounce = MoveByAction.create(Point.create(0, 2), 500);
                // Only the top part bobs: it moves 2 units over 500, pauses for 200, moves back,
                // and repeats forever.
                dogTop.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] {bounce, DelayAction.create(200), bounce.reverse()})));

                Sprite dogBottom = Sprite.loadCached("dog_anim_bottom.png"); dogBottom.ignoreAnchor = true;
                    dogBottom.setAnchorPoint(100, 0); dogBottom.setPosition(Game.screenWidth, 0);

                page.addChild(dogBottom);
            }

            // Shows the unlocked levels in this package, levelsUnlocked - i*12 clamped to 0..12:
            // with 17 unlocked, page 0 shows 12, page 1 shows 5 and page 2 shows 0.
            levelLabel = BitmapLabel.create(Localizer.formatMessage("Levels {}/12", new String[] {new StringBuffer().append(GameHelper.levelsUnlocked - (i * 12) < 0 ? 0 : (GameHelper.levelsUnlocked - (i * 12) > 12 ? 12 : GameHelper.levelsUnlocked - (i * 12))).toString()}), "menu_big.fnt");
                levelLabel.ignoreAnchor = true;

            extraY = 0;
            // Integer division comes first, so a label 20 tall gives 20/6 = 3, times 12 = 36.
            rowSpacing = levelLabel.height / 6 * 12;

            Game.log(new StringBuffer().append(Game.screenWidth).append(" ").append(Game.screenHeight).toString());

            // per-resolution adjustments of the label layout
            if (!Game.tabletMode)
            {
                // Only the first matching size applies, and unlisted sizes keep the base values;
                // 480x800, for example, adds twice the label height to extraY and half of it to
                // rowSpacing.
                if ((Game.screenWidth == 320 && Game.screenHeight == 480) || (Game.screenWidth == 240 && (Game.screenHeight == 378 || Game.screenHeight == 379)))
                {
                    extraY += levelLabel.height;
                    rowSpacing += (levelLabel.height / 4);
                }
                else if ((Game.screenWidth == 480 && Game.screenHeight == 800) || (Game.screenWidth == 360 && Game.screenHeight == 640))
                {
                    extraY += (levelLabel.height << 1);
                    rowSpacing += (levelLabel.height >> 1);
                }
                else if (Game.screenWidth == 240 && Game.screenHeight == 400)
                {
                    extraY += (levelLabel.height);
                    rowSpacing += (levelLabel.height >> 2);
                }
                else if ((Game.screenWidth == 640 && Game.screenHeight == 480) || (Game.screenWidth == 480 && Game.screenHeight == 320))
                {
                    extraY += (levelLabel.height >> 1);
                    rowSpacing += (levelLabel.height >> 1);
                }
                else if ((Game.screenWidth == 320 && Game.screenHeight == 240) || (Game.screenWidth == 352 && Game.screenHeight == 416))
                {
                    extraY += (levelLabel.height >> 1);
                    rowSpacing += (levelLabel.height);
                }
                else if (Game.screenWidth == 240 && (Game.screenHeight >= 297 && Game.screenHeight <= 300))
                {
                    rowSpacing += (levelLabel.height / 6);
                }
                else if (Game.screenWidth == 320 && (Game.screenHeight == 216))
                {
                    extraY += (levelLabel.height);
                    rowSpacing += (levelLabel.height);
                }
                else if ((Game.screenWidth == 176 && Game.screenHeight == 220) || (Game.screenWidth == 240 && (Game.screenHeight >= 302 && Game.screenHeight <= 307)))
                {
                    extraY += (levelLabel.height >> 1);
                }
                else if (Game.screenWidth == 176 && (Game.screenHeight >= 203 && Game.screenHeight <= 208))
                {
                    extraY += (levelLabel.height >> 3);
                    rowSpacing -= ((levelLabel.height >> 2) + 4);
                }
                else if (Game.screenWidth == 400 && (Game.screenHeight == 216))
                {
                    extraY += (levelLabel.height);
                    rowSpacing += (levelLabel.height >> 1);
                }
                else if (Game.screenWidth == 240 && Game.screenHeight == 260)
                {
                    extraY += (levelLabel.height >> 1);
                }
            }
            else
            {
                // The tablet branch tunes the layout by page image size instead of by screen size.
                if (page.width == 800 && page.height == 1280)
                {
                    extraY += (levelLabel.height << 1);
                    rowSpacing += (levelLabel.height);
                }
                else if (page.width == 480 && page.height == 800)
                {
                    extraY += (levelLabel.height << 1);
                    rowSpacing += (levelLabel.height >> 1);
                }
                else if (page.width == 320 && page.height == 480)
                {
                    extraY += (levelLabel.height);
                }
            }

            // Label x is the page centre, and y is a third of the page height plus extraY: a
            // 480-tall page gives 80 << 1 = 160 before extraY.
            levelLabel.setPosition(page.width / 2, (page.height / 6 << 1) + extraY);

            page.addChildWithZOrder(levelLabel, 7);

            BitmapLabel pageName = BitmapLabel.create(labels[i], "menu_big.fnt");
                pageName.ignoreAnchor = true;

            // The package name sits rowSpacing above or below the level count, depending on the
            // coordinate direction.
            pageName.setPosition(levelLabel.position.x, levelLabel.position.y + rowSpacing);

            page.addChildWithZOrder(pageName, 6);

            Sprite star, arrowLeft, arrowRight;
                star = Sprite.loadSprite("stardog.png");
                arrowLeft = Sprite.loadSprite("arrowl.png");
                arrowRight = Sprite.loadSprite("arrowl.png"); arrowRight.flipped = true;

            star.ignoreAnchor = true;

            BitmapLabel progress;

            // The star and the star total sit rowSpacing on the opposite side of the level count
            // from the name.
            star.setPosition(levelLabel.position.x - star.width, levelLabel.position.y - rowSpacing);

            // The total from sumLevelStars is shown out of 36; anchor x 0 makes the text start 2
            // past the star's right edge.
            progress = BitmapLabel.create(Localizer.formatMessage("{}/36", new String[] { new StringBuffer().append(sumLevelStars(i)).toString() }), "menu_big.fnt");
                progress.anchor.x = 0;
                progress.ignoreAnchor = true;
                progress.setPosition(star.position.x + (star.width + 2), levelLabel.position.y - rowSpacing );

            // The arrows are children of the scene, not of pages; they sit at a quarter and at
            // three quarters of the screen width, level with the page indicator.
            arrowLeft.setPosition(Point.create(Game.screenWidth >> 2, pages.indicatorPos.y - (arrowRight.height >> 2)));
            arrowRight.setPosition(Point.create((Game.screenWidth >> 1) + (Game.screenWidth >> 2), pages.indicatorPos.y - (arrowRight.height >> 2)));

            page.addChildWithZOrder(progress, 8);
            page.addChildWithZOrder(star, 9);
            addChildWithZOrder(arrowLeft, 9);
            addChildWithZOrder(arrowRight, 9);

            // Page 0 is never locked; page i stays locked while levelsUnlocked is at most i*12, so
            // with 12 unlocked page 1 still shows the lock.
            if (i > 0 && (GameHelper.levelsUnlocked <= (i * 12)))
            {
                Sprite lock = Sprite.loadCached("pkg_locked.png"); lock.ignoreAnchor = true;

                // The lock goes at five sixths of the page width, one rowSpacing beyond the name.
                lock.setPosition(page.width / 6 * 5, pageName.position.y + rowSpacing);

                page.addChildWithZOrder(lock, 5);

                // Every 500 the lock runs GameHelper.blinkAction, forever.
                lock.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] { DelayAction.create(500), CallAction.create(GameHelper.blinkAction) })));
            }
        }

        // Scrolls to the remembered package only when (currentWorld - 1)*12 is at most
        // levelsUnlocked; otherwise scrollToPage is not called.
        if((GameHelper.currentWorld - 1) * 12 <= GameHelper.levelsUnlocked)
        {
            pages.scrollToPage(GameHelper.currentWorld);
        }

        // Clouds are left out on 480x320 and on screens under 220 tall.
        if (!(Game.screenWidth == 480 && Game.screenHeight == 320) && Game.screenHeight >= 220)
        {
            Sprite cloudA, cloudB;

            cloudA = Sprite.loadCached("cloud2.png");
            cloudA.setPosition(0, Game.screenHeight - cloudA.height);
            cloudA.setAnchorPoint(0, 50);


            cloudB = Sprite.loadCached("cloud2.png");
            // cloudB starts halfway along the strip, its own height minus 2 away from cloudA
            // vertically.
            cloudB.setPosition(pages.contentSize.x >> 1, cloudA.position.y - cloudB.height + 2);
            cloudB.setAnchorPoint(0, 50);
            cloudB.tag = 2;

            // Durations are 105 per unit of strip width: a 720-wide strip gives cloudA 75600.
            MoveToAction cloudATween = MoveToAction.create(Point.create(pages.contentSize.x, cloudA.position.y),  105 * pages.contentSize.x);
            CloudExitListener cloudExit = new CloudExitListener(this);

            // cloudB starts halfway along, so its first tween lasts half as long; after its first
            // pass CloudExitListener sets the full 105 * width.
            cloudTween = MoveToAction.create(Point.create(pages.contentSize.x, cloudB.position.y), 105 * (pages.contentSize.x >> 1));

            // Each loop moves the cloud to the right end and waits 2000, then CloudExitListener
            // puts it one width left of 0, and the sequence repeats from there.
            cloudA.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] {cloudATween, DelayAction.create(2000), ArgCallAction.create(cloudExit, cloudA)})));
            cloudB.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] {cloudTween, DelayAction.create(2000), ArgCallAction.create(cloudExit, cloudB)})));


            if (Game.screenHeight >= 260)
            {
                Sprite cloud1;

                cloud1 = Sprite.loadCached("cloud1.png");
                // cloud1 starts one cloudA width short of the right end, one cloud1 height away
                // from cloudB, and drifts the other way, to x = 0, at 110 per unit of strip width.
                cloud1.setPosition(pages.contentSize.x - cloudA.width, cloudB.position.y - cloud1.height);
                cloud1.setAnchorPoint(100, 50);

                MoveToAction cloud1Tween = MoveToAction.create(Point.create(0, cloud1.position.y),  110 * pages.contentSize.x);
                    CloudWrapAction cloudWrap = new CloudWrapAction(this, cloud1);

                    // After each leftward pass and a 2000 wait, CloudWrapAction moves cloud1 back
                    // past the right end.
                    cloud1.addAction(ForeverAction.create(SequenceAction.create(new TimedAction[] {cloud1Tween, DelayAction.create(2000), InvokeAction.create(cloudWrap)})));

                    pages.addChildWithZOrder(cloud1, 10);
            }

            pages.addChildWithZOrder(cloudA, 10);
            pages.addChildWithZOrder(cloudB, 10);
        }

        // Runs last so that it reaches every label created above.
        Localizer.localizeTree(this, false);
    }

    /**
     * Returns the star total for package packageIndex, which covers levels packageIndex*12 to
     * packageIndex*12+11.
     */
    static int sumLevelStars(int packageIndex)
    {
        int total = 0;
        // The loop tests level before decrementing it, so it visits first+11 down to first, and
        // starStates must hold at least first+12 entries; for packageIndex 1 that is levels 23
        // down to 12.
        int first = packageIndex * 12;

        // sum the stars of the 12 levels of this package
        for (int level = first + 12; level-- != first;)
        {
            total += GameHelper.starStates[level];
        }

        return total;
    }

    public final boolean onKeyReleased(int key)
    {
        // BACK is consumed and returns true; any other key goes to the superclass.
        if (key == KeyInput.BACK)
        {
            GameHelper.openStartScreen();
            return true;
        }

        return super.onKeyReleased(key);
    }

    public final void onItemActivated(Node node)
    {
        // Only the back button, tagged -99, is handled; other activated items do nothing.
        if(node.tag == -99)
        {
            GameHelper.openStartScreen();
        }
    }

    /**
     * The argument is a package number counting from 1; package n opens once more than
     * (n-1)*12 levels are unlocked.
     */
    public final void onPageSelected(int packageNumber)
    {
        boolean unlocked = (packageNumber - 1) * 12 < GameHelper.levelsUnlocked;

        if(unlocked)
        {
            // currentWorld is set before the next screen is built, and that screen then replaces
            // this scene.
            GameHelper.currentWorld = packageNumber;
            Director.getInstance().replaceScene(new LevelSelectScreen());

            return;
        }

        // A locked package leaves this scene in place and only prints a message.
        System.out.println("not unlocked yet");
    }
}
