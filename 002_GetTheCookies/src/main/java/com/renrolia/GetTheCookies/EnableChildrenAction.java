package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeCallback;

/**
 * Shows every child of the group passed as the parameter, not of the owner.
 */
final class EnableChildrenAction implements NodeCallback {
     public final void call(Node owner, Object group) {
       for(int i=0;i<((Node) group).children.size();i++) {
            Node child = (Node) ((Node) group).children.elementAt(i);
            child.visible = true;
       }
     }
}
