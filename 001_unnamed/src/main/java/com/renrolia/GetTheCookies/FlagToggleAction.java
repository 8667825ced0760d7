package com.renrolia.GetTheCookies;

import unnamed.Consumer;
import unnamed.Node;

/**
 * Consumer that flips a node's active flag on each call.
 */
final class FlagToggleAction implements Consumer 
{
     public final void apply(final Node target) 
     {
          target.active = !target.active;
     }
}
