package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.LoadListener;
import unnamed.Sprite;

/**
 * Flips mirroring; the node must be a Sprite.
 */
final class ToggleFlagAction implements LoadListener {
    public final void onLoaded(Node node) {
       Sprite sprite = (Sprite) node;
       sprite.flipped = !sprite.flipped;
    }
 }
