package com.renrolia.GetTheCookies;

import unnamed.NodeTask;
import unnamed.Node;

/**
 * Task that flips a node's active flag on each call.
 */
final class FlagToggleAction implements NodeTask 
{
     public final void run(final Node target) 
     {
          target.active = !target.active;
     }
}
