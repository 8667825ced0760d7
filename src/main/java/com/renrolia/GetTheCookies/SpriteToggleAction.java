package com.renrolia.GetTheCookies;

import unnamed.NodeTask;
import unnamed.Node;
import unnamed.Sprite;

/**
 * Task that flips a sprite's flipped flag; the target must be a Sprite or the cast fails.
 */
final class SpriteToggleAction implements NodeTask 
{
     public final void run(final Node target) 
     {
          ((Sprite)target).flipped = !((Sprite)target).flipped;
     }
}
