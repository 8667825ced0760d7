/*
 * Task run when an intro step's time ends: after the last step it ends the intro directly,
 * otherwise it starts a transition.
 */
package com.renrolia.GetTheCookies;

import unnamed.Task;

final class StepRepeatCallback implements Task {

   private final IntroScene owner;


   StepRepeatCallback(IntroScene owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.step == this.owner.stepDurations.length - 1) {
         this.owner.nextStep();
         return;
      }
      this.owner.startTransition(IntroScene.stepDelay);
   }
}
