package com.renrolia.GetTheCookies;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Play.start();
    }

    @Test
    public void splashThenIntroThenMenu() {
        assertTrue(Play.until(IntroScene.class, 5));
        assertTrue(Play.until(MainMenu.class, 30));
    }
}
