package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeAction;
import unnamed.Sprite;

/**
 * Flips mirroring; the node must be a Sprite.
 */
final class ToggleFlagAction implements NodeAction {
    public final void run(Node sprite) {
       Sprite image = (Sprite) sprite;
       image.mirrored = !image.mirrored;
    }
 }
