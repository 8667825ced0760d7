package com.renrolia.GetTheCookies;

// Lets the engine tests in package unnamed start the MIDlet host and run frames on Play's clock.
public final class EngineHost {
    public static void start() throws Exception { Play.start(); }
    public static void frames(int n) { Play.frames(n); }
    public static void key(int k) { Play.key(k); }
}
