// SplashScreen: the first scene. Shows the logo over the edging for a moment, restores the saved
// settings once, then goes on to the intro.
package com.renrolia.GetTheCookies;

import unnamed.Director;
import unnamed.Game;
import unnamed.Layer;
import unnamed.Sprite;

public final class SplashScreen extends Layer {

   private long shown = 0;
   private boolean loaded = false;

   public SplashScreen() {
      GameHelper.buildEdging(this, Game.screenWidth);
      Sprite logo = Sprite.loadSprite("logo.png");
      // If the logo fails to load, the splash shows only the edging.
      if(logo != null) {
         logo.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
         this.addChildWithZOrder(logo, 2);
      }
   }

   public final void update(long delta) {
      // The settings are read after the first frame so the splash is already on screen.
      if(!this.loaded) {
         this.loaded = true;
         GameHelper.loadSettings();
         return;
      }
      // The frame that loads the settings returns early, so its delta is never counted.
      this.shown += delta;
      // Resources are released before the intro scene is built.
      if(this.shown >= 1500) {
         GameHelper.releaseResources(this);
         Director.getInstance().replaceScene(new IntroScene());
      }
   }
}
