/*
 * Task that, when run, ends the intro by calling IntroScene.exitToMenu.
 */
package com.renrolia.GetTheCookies;

import unnamed.Task;

final class ExitCallback implements Task {

   private final IntroScene owner;


   ExitCallback(IntroScene owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.exitToMenu();
   }
}
