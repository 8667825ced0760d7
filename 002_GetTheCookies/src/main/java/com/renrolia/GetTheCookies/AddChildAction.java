package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.NodeCallback;

/**
 * A null parameter detaches the owner; otherwise the parameter is added under it.
 */
final class AddChildAction implements NodeCallback {
    public final void call(Node owner, Object param) {
       if(param==null) owner.detach(true);
       else
         owner.addChild((Node) param);
    }
  }
