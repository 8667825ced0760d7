package com.renrolia.GetTheCookies;

/**
 * Hook run by AchievementManager at each pass of unlock(); it has no visible effect.
 */
public final class Ticker {
    /**
     * The body is empty, so any number of calls change no state.
     */
    public static void tick() {
    }
}
