/*
 * When the result is null, detaches the given node from its own parent; otherwise adds the result
 * to it as a child.
 */
package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeCallback;

final class AddChildAction implements NodeCallback {
    @Override
    public final void onResult(Node parent, Object child) {
        if (child == null) {
            parent.removeFromParent(true);
        } else {
            parent.addChild((Node) child);
        }
    }
}
