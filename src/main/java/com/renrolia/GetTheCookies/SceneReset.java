// SceneReset: shared menu state; reset() runs when a menu is built, on menu keys and before Play,
// and puts the style of the menu vines back to the default.
package com.renrolia.GetTheCookies;

public final class SceneReset {

   /**
    * Style handed to Rope.setStyle for the links of menu vines.
    */
   static int defaultStyle = 0;

   /**
    * Always sets defaultStyle to 0, so repeated calls have no further effect.
    */
   static void reset() {
      defaultStyle = 0;
   }
}
