package com.renrolia.GetTheCookies;

import unnamed.Consumer;
import unnamed.Node;
import unnamed.Sprite;

/**
 * Consumer that flips a sprite's flipped flag; the target must be a Sprite or the cast fails.
 */
final class SpriteToggleAction implements Consumer 
{
     public final void apply(final Node target) 
     {
          ((Sprite)target).flipped = !((Sprite)target).flipped;
     }
}
