package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.LoadListener;

/**
 * Flips the node's visibility on each run.
 */
final class ToggleVisibilityAction implements LoadListener {
    public final void onLoaded(Node node) {
      node.active = !node.active;
    }
 }
