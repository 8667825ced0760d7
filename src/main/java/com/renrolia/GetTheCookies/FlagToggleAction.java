package com.renrolia.GetTheCookies;

import unnamed.LoadListener;
import unnamed.Node;

/**
 * Listener that flips a node's active flag on each call.
 */
final class FlagToggleAction implements LoadListener 
{
     public final void onLoaded(final Node target) 
     {
          target.active = !target.active;
     }
}
