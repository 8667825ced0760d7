/*
 * Callback that moves the cloud sprite passed as data to one cloud width left of x = 0, at the
 * same height; for the cloud tagged 2 it first sets the scene's shared tween to 105 times the full
 * strip width.
 */
package com.renrolia.GetTheCookies;

import unnamed.Node;
import unnamed.Sprite;
import unnamed.NodeCallback;

final class CloudExitListener implements NodeCallback
{
    private final LevelSelectScene scene;

    CloudExitListener(LevelSelectScene scene)
    {
        this.scene = scene;
    }

    public final void onResult(Node target, Object data)
    {
        Sprite cloud = (Sprite)data;

        if (cloud.tag == 2)
        {
            scene.cloudTween.setDuration(105 * scene.pages.contentSize.x);
        }
        
        cloud.setPosition(-cloud.width, cloud.position.y);
    }
}
