package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeCallback;

/**
 * Reactivates every child of the node passed as sender. The intro uses it to undo hiding
 * everything.
 */
final class EnableChildrenAction implements NodeCallback {
    @Override
    public final void onResult(Node parent, Object sender) {
        for (int i = 0; i < ((Node) sender).children.size(); i++) {
            Node child = (Node) ((Node) sender).children.elementAt(i);
            child.active = true;
        }
    }
}
