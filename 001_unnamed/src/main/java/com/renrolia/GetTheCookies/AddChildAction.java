package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.Setter;

/**
 * A null child removes the parent itself from its own parent.
 */
final class AddChildAction implements Setter {
    @Override
    public final void invoke(Node parent, Object child) {
        if (child == null) {
            parent.removeFromParent(true);
        } else {
            parent.addChild((Node) child);
        }
    }
}
