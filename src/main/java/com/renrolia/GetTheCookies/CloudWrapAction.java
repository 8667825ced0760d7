/*
 * Task that puts its cloud one cloud width past the right end of the scene's page strip, at its
 * current height, so it can drift left again.
 */
package com.renrolia.GetTheCookies;

import unnamed.Sprite;
import unnamed.Task;

final class CloudWrapAction implements Task
{
    private final Sprite cloud;
    private final LevelSelectScene scene;

    CloudWrapAction(LevelSelectScene scene, Sprite cloud)
    {
        this.scene = scene;
        this.cloud = cloud;
    }

    public final void run()
    {
        cloud.setPosition(scene.pages.contentSize.x + cloud.width, cloud.position.y);
    }
}
