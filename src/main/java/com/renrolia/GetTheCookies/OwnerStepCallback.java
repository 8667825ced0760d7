/*
 * Task run mid-transition by IntroScene that advances the intro to its next step.
 */
package com.renrolia.GetTheCookies;

import unnamed.Task;

final class OwnerStepCallback implements Task {

   private final IntroScene owner;


   OwnerStepCallback(IntroScene owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.nextStep();
   }
}
