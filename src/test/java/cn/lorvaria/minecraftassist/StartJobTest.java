/*
 * Checks that the splash activity eventually hands off to StartPage, and that the home screen's
 * text includes its three tab labels and the announcement line from the resource tab.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class StartJobTest extends JobTest {

    @Test
    public void splashOpensHomeWithResourceTabFilled() throws Exception {
        Activity splash = open(TransitionActivity.class);
        Activity home = null;
        // Calls next up to 20 times and stops at the first non-null result, so a delayed hand-off
        // from the splash is still caught.
        for (int i = 0; i < 20 && home == null; i++) {
            home = next(splash);
        }
        assertTrue(home instanceof StartPage);
        String screen = texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("地图") && screen.contains("游戏工具") && screen.contains("资源"));
        assertTrue(screen, screen.contains("1.1正式版上线"));
    }
}
