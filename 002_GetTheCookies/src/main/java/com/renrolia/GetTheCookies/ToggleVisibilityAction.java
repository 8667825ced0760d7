package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeAction;

/**
 * Flips the node's visibility on each run.
 */
final class ToggleVisibilityAction implements NodeAction {
    public final void run(Node sprite) {
      sprite.visible = !sprite.visible;
    }
 }
