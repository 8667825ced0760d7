package com.renrolia.GetTheCookies;

import unnamed.MathUtil;

public final class GameConfig {
    public static final boolean isReady() {
        return true;
    }

    static final boolean soundEnabled = true;
    static int soundVolume = MathUtil.percentOf(70);
    /**
     * Extension appended to sound file names such as the bark.
     */
    static String soundExtension = "wav";
    static int barkInterval = 15;
    static int barkRange = 250;
}
