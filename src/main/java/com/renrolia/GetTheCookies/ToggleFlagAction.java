/*
 * Flips a sprite's flipped flag each time the task runs; a node that is not a Sprite fails the
 * cast.
 */
package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeTask;
import unnamed.Sprite;

final class ToggleFlagAction implements NodeTask {
    public final void run(Node node) {
       Sprite sprite = (Sprite) node;
       sprite.flipped = !sprite.flipped;
    }
 }
