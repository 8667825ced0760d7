/*
 * Inverts a node's active flag on each run, so two runs restore it.
 */
package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeTask;

final class ToggleVisibilityAction implements NodeTask {
    public final void run(Node node) {
      node.active = !node.active;
    }
 }
