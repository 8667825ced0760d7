/*
 * Shows the help text: a title near the top, a vertically scrolling view between the bottom edging
 * and the title that holds the wrapped, localized help string, and a bottom-left back button. That
 * button, or a soft-right, back or clear key, pops this scene and returns to whichever scene
 * pushed it.
 */
package com.renrolia.GetTheCookies;

import javax.microedition.lcdui.Font;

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

public final class HelpScreen extends Layer {
    public HelpScreen() {
        GameHelper.buildEdging(this, Game.screenWidth);
        BitmapLabel title = BitmapLabel.create("Help", "menu_big.fnt");
        title.setPosition(Game.screenWidth / 2, Game.screenHeight - Game.screenHeight / 20);
        title.setAnchorPoint(50, 100);
        this.addChild(title);
        int topY = title.position.y - title.height;
        int bottomH = Sprite.loadSprite("edging.png").height;
        int scrollH = Game.screenHeight - bottomH - 10;
        // The net height is topY - bottomH - 10, the room between the edging and the title's lower
        // edge; for example, topY 274 and an edging of 40 give 224.
        scrollH -= Game.screenHeight - topY;
        ScrollView view = new ScrollView(Game.screenWidth - 10, scrollH, false, null);
        view.allowHorizontal = false;
        view.allowVertical = true;
        TtfLabel text = TtfLabel.create(Localizer.translate("helpTxt", false), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        text.fillColor = 0xFF000000;
        text.setOutlined(false);
        text.setMaxWidth(Game.screenWidth - 10);
        // Text shorter than the view is centred in it; longer text is pinned by its top to the
        // view's top, so reading starts at its beginning.
        if (scrollH > text.height) {
            text.setAnchorPoint(50, 50);
            text.setPosition(Game.screenWidth / 2, view.height / 2);
        } else {
            text.setAnchorPoint(50, 100);
            text.setPosition(Game.screenWidth / 2, view.height);
        }
        view.addChild(text);
        view.contentSize.set(text.width, text.height);
        // Places the view just above the edging strip.
        view.position.y = bottomH;
        this.addChild(view);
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
        if (key == KeyInput.SOFT_RIGHT || key == KeyInput.BACK || key == KeyInput.CLEAR) {
            Director.getInstance().popScene();
            return true;
        }
        return super.onKeyReleased(key);
    }

    @Override
    public final void onItemActivated(Node node) {
        if (node.tag == -99) {
            Director.getInstance().popScene();
        }
    }
}
