package com.renrolia.GetTheCookies;

import unnamed.LoadListener;
import unnamed.Node;
import unnamed.Sprite;

/**
 * Listener that flips a sprite's flipped flag; the target must be a Sprite or the cast fails.
 */
final class SpriteToggleAction implements LoadListener 
{
     public final void onLoaded(final Node target) 
     {
          ((Sprite)target).flipped = !((Sprite)target).flipped;
     }
}
