package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeCallback;

/**
 * Reactivates every child of the node passed as the argument. The intro uses it to undo hiding
 * everything.
 */
final class EnableChildrenAction implements NodeCallback {
    @Override
    public final void onResult(Node node, Object argument) {
        for (int i = 0; i < ((Node) argument).children.size(); i++) {
            Node child = (Node) ((Node) argument).children.elementAt(i);
            child.active = true;
        }
    }
}
