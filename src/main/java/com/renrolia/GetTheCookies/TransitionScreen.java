/*
 * Holding screen that shows only the edging and runs the garbage collector on every update. On its
 * third update it replaces itself with the scene chosen by menuVariant: 1 opens the start screen,
 * 3 the level select, 4 the package-complete screen, and any other value the title screen.
 */
package com.renrolia.GetTheCookies;

import unnamed.Director;
import unnamed.Game;
import unnamed.Layer;

public final class TransitionScreen extends Layer {

   private int menuVariant;
   private int frames = 0;


   public TransitionScreen(int menuVariant) {
      this.menuVariant = menuVariant;
      GameHelper.buildEdging(this, Game.screenWidth);
   }

   public final void update(long delta) {
      System.gc();
      if(this.frames++ == 2) {
         if(this.menuVariant == 1) {
            GameHelper.openStartScreen();
            return;
         }
         if(this.menuVariant == 3) {
            Director.getInstance().replaceScene(new LevelSelectScreen());
            return;
         }
         if(this.menuVariant == 4) {
            Director.getInstance().replaceScene(new PackageCompleteScreen());
            return;
         }
         Director.getInstance().replaceScene(new TitleScreen());
      }
   }
}
