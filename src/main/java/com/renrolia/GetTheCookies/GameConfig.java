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
    /** Length in px of one link of a level rope; 20 on screens over 800 px. */
    static int ropeSegmentLength = 10;
    /** Longest rope in px; 400 on screens over 800 px. */
    static int maxRopeLength = 200;
    /** Bone-to-dog distance (fixed point) at which the dog opens its mouth; set per level. */
    static int dogOpenDistance;
    /** True draws ropes as filled strips (RopeRenderer), false as plain lines. */
    static boolean fancyRopes = true;
    static String musicExtension = "mid";
    /** Twice the link length of the intro's rope, in px. */
    static int ropeSpan = 20;
}
