/*
 * Drives MainPage_New, the older home screen: a banner tap, the numbered grid cells, the side
 * menu, the search button and pressing back twice to exit. Delayed work is run with wait, which
 * moves the main looper's clock forward by the given milliseconds instead of sleeping. The
 * back-press test also sleeps the thread past two seconds between presses.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.online.MainActivityContact;

/** Job 12: the older home MainPage_New with its banner, guide pages, side menu, search and back twice. */
public class OldHomeJobTest extends JobTest {

    /**
     * idleFor advances the main looper's clock and runs every task that falls due, so delayed
     * posts fire without real waiting.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannerGuideCellsSideMenuAndSearchOpenTheirPages() throws Exception {
        MainPage_New home = open(MainPage_New.class);
        View screen = home.getWindow().getDecorView();
        assertTrue(texts(screen).contains("《我的世界》1.1正式版上线"));
        home.findViewById(R.id.tuijian_header_img).performClick();
        assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra("aid"));

        // Cell n of the grid has the view id layout_n, and entry n−1 gives the activity it must
        // start, for all 18 cells.
        Class<?>[] cells = {DailyNewsListPage.class, ZiyuanActivity.class, GameToolsMain.class, OnlineActivity.class,
                VideoPage.class, GameLivePage.class, HCBPage.class, MainActivityContact.class, MCVersionActivity.class,
                NewsListPage.class, RaidersPage.class, NewsListPage.class, NewsListPage.class, NewsListPage.class,
                TopicCenterPage.class, NewsDetailActivity.class, BbsPage.class, BiologyPage.class};
        for (int i = 0; i < cells.length; i++) {
            // Ids are looked up by name at run time, so the number of cells checked follows the
            // array length.
            home.findViewById(home.getResources().getIdentifier("layout_" + (i + 1), "id", home.getPackageName())).performClick();
            // 300 ms on the looper clock lets a delayed start run before the intent is read.
            wait(300);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals("cell " + (i + 1), cells[i].getName(), started.getComponent().getClassName());
        }

        // btn_mode opens the side menu; after 500 ms the first view with text 主页 must be shown,
        // and clicking that view's parent must hide it again.
        home.findViewById(R.id.btn_mode).performClick();
        wait(500);
        ArrayList<View> found = new ArrayList<View>();
        screen.findViewsWithText(found, "主页", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        ((View) found.get(0).getParent()).performClick();
        wait(500);
        assertFalse(found.get(0).isShown());

        home.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
        // The fallback 0 makes a missing typeid extra fail the check.
        assertEquals(724, search.getIntExtra("typeid", 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndASlowSecondPressOnlyWarnsAgain() throws Exception {
        MainPage_New home = open(MainPage_New.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only warns; wait(0) runs the posted toast before it is read.
        home.dispatchKeyEvent(back);
        wait(0);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Sleeping 2.1 s puts the next press past the two-second window, so it warns again and
        // starts a new window; the press right after it then finishes the activity.
        Thread.sleep(2100);
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
