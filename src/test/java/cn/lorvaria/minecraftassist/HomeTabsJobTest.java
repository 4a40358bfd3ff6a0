/*
 * Checks the three home tabs of StartPage: for the video and news tabs, the banner, the shortcut
 * grid and the sectioned list, and for the resource tab, which screen each cell starts. A test
 * picks a tab through tab, which moves the ViewPager without animation and reads that page's view
 * from MainPagerAdapter. It finds text with texts and taps section rows with more. Started screens
 * are either followed with next, which launches them, or only checked as intents popped from the
 * home shadow.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.minecraftassist.adapter.MainPagerAdapter;
import cn.lorvaria.minecraftassist.fragment.AnimMainFragment;
import cn.lorvaria.minecraftassist.fragment.ChinaFragment;
import cn.lorvaria.minecraftassist.fragment.FamousCommentary;
import cn.lorvaria.minecraftassist.fragment.LiveMainFragment;
import cn.lorvaria.minecraftassist.fragment.NewerFragment;
import cn.lorvaria.minecraftassist.fragment.RedStoneFragment;
import cn.lorvaria.minecraftassist.fragment.VideoDescFragment;
import cn.lorvaria.minecraftassist.fragment.WorksMainFragment;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.online.MainActivityContact;
import com.lorvaria.cordova.CordovaActivity;

/** The home screen's 资源, 视频 and 资讯 tabs and where their parts lead. */
public class HomeTabsJobTest extends JobTest {

    /** Shows home tab n and gives its page. */
    static View tab(StartPage home, int n) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Smooth scrolling is off so the page switches at once; settle then lets the newly shown
        // fragment load its data.
        pager.setCurrentItem(n, false);
        settle();
        return ((MainPagerAdapter) pager.getAdapter()).getItem(n).getView();
    }

    /** The shown view below root whose text is the given one, or null. */
    static View viewWithText(View root, String text) {
        // A hidden view ends the search of its whole subtree, so text under a GONE or INVISIBLE
        // parent is never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is on the whole text, not a substring; the search is depth-first and returns
        // the first hit in child order.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the "更多" of the section row titled so. */
    static void more(ListView list, String section) {
        // Only rows currently laid out are searched, so a section scrolled off the list ends in
        // the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.flag_name);
            // Rows with no shown flag_name are passed over; the section title must match exactly.
            if (name != null && name.isShown() && name.getText().toString().equals(section)) {
                row.findViewById(R.id.btn_more).performClick();
                return;
            }
        }
        throw new AssertionError("no section " + section);
    }

    @Test
    public void videoTabShowsBannerShortcutsAndSections() throws Exception {
        StartPage home = open(StartPage.class);
        View page = tab(home, 1);
        // the banner keeps items 6–10 of the ten it asks for
        String banner = texts(page.findViewById(R.id.tuijian_pager));
        // The banner text is passed as the message so a failure prints what was shown.
        assertTrue(banner, banner.contains("多人实况：生存实况") && !banner.contains("生存实况第一期"));
        ListView list = (ListView) page.findViewById(R.id.search_result_strategy_list);
        String screen = texts(list);
        // texts joins with newlines, so each expected string also checks order: the section title,
        // its 更多 button, then the section's first item.
        assertTrue(screen, screen.contains("最新视频\n更多\n生存实况第一期") && screen.contains("新手生存\n更多"));
        // getCount counts adapter items, not laid-out rows; the expected total is 8, written as a
        // sum of four parts.
        assertEquals(1 + 2 + 3 + 2, list.getCount());

        page.findViewById(R.id.zgbb).performClick();
        Activity category = next(home);
        assertTrue(texts(category.getWindow().getDecorView()).contains("中国版：生存实况"));

        // next pops the oldest started intent, so the category page has to be followed before 更多
        // is tapped.
        more(list, "最新视频");
        Activity all = next(home);
        assertTrue(all instanceof NewsListPage);
        screen = texts(all.getWindow().getDecorView());
        assertTrue(screen, screen.contains("最新视频") && screen.contains("空岛生存精彩集锦") && screen.contains("视频解说：生存实况"));
    }

    @Test
    public void newsTabShowsBannerShortcutsAndSections() throws Exception {
        StartPage home = open(StartPage.class);
        View page = tab(home, 2);
        // the banner keeps items 11–15 of the fifteen it asks for
        String banner = texts(page.findViewById(R.id.tuijian_pager));
        assertTrue(banner, banner.contains("精彩视频：生存实况") && !banner.contains("多人实况：生存实况"));
        ListView list = (ListView) page.findViewById(R.id.search_result_strategy_list);
        String screen = texts(list);
        assertTrue(screen, screen.contains("新闻速报\n更多\n乐高我的世界新套装曝光") && screen.contains("综合攻略\n更多\n新手第一夜生存指南"));

        // The hs shortcut must open a NewsListPage limited to red-stone guides, so no 生存攻略 item
        // may appear.
        page.findViewById(R.id.hs).performClick();
        Activity category = next(home);
        screen = texts(category.getWindow().getDecorView());
        assertTrue(screen, category instanceof NewsListPage && screen.contains("红石攻略：入门指南") && !screen.contains("生存攻略"));

        more(list, "综合攻略");
        screen = texts(next(home).getWindow().getDecorView());
        assertTrue(screen, screen.contains("综合攻略") && screen.contains("钻石快速获取技巧") && screen.contains("生存攻略：入门指南"));
    }

    @Test
    public void eachVideoShortcutOpensItsCategoryPage() throws Exception {
        StartPage home = open(StartPage.class);
        View page = tab(home, 1);
        // Each row gives a shortcut id, the fragment class the category activity must host in
        // id_content, and the label in front of that category's titles.
        Object[][] shortcuts = {{R.id.zgbb, ChinaFragment.class, "中国版"}, {R.id.drsk, LiveMainFragment.class, "多人实况"},
                {R.id.dhzt, AnimMainFragment.class, "动画专题"}, {R.id.zbjs, FamousCommentary.class, "皮卡解说"},
                {R.id.spjs, VideoDescFragment.class, "视频解说"}, {R.id.hszt, RedStoneFragment.class, "红石专题"},
                {R.id.xssc, NewerFragment.class, "海洋版"}, {R.id.zpzs, WorksMainFragment.class, "作品展示"}};
        for (Object[] s : shortcuts) {
            page.findViewById((Integer) s[0]).performClick();
            // The cast throws ClassCastException if the shortcut started some other kind of
            // activity.
            HomeSpFragmentActivity category = (HomeSpFragmentActivity) next(home);
            assertEquals(s[1], category.getSupportFragmentManager().findFragmentById(R.id.id_content).getClass());
            String screen = texts(category.getWindow().getDecorView());
            // Titles on each category page read as the label, a full-width colon, then 生存实况.
            assertTrue(screen, screen.contains(s[2] + "：生存实况"));
        }
    }

    @Test
    public void resourceTabCellsAndBannerOpenTheirScreens() throws Exception {
        StartPage home = open(StartPage.class);
        View page = tab(home, 0);
        // Each cell is checked only by the component of the intent it starts; these activities are
        // never launched.
        Object[][] cells = {{R.id.dt, HomeMapActivity.class}, {R.id.pf, HomeSkinActivity.class}, {R.id.cj, HomeCjActivity.class},
                {R.id.cz, HomeCzActivity.class}, {R.id.zz, ResManagerDownListZz.class}, {R.id.bdzy, GameToolsMain.class},
                {R.id.ljdt, OnlineActivity.class}, {R.id.ljgj, MainActivityContact.class}, {R.id.bbqh, MCVersionActivity.class},
                {R.id.hcb, HCBPage.class}, {R.id.swtj, BiologyPage.class}};
        for (Object[] cell : cells) {
            page.findViewById((Integer) cell[0]).performClick();
            // getNextStartedActivity consumes the intent, so each pass reads the one its own tap
            // started; a cell that starts nothing fails with a NullPointerException.
            assertEquals(((Class<?>) cell[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // 小游戏 shows because the back end has its page, and opens it
        page.findViewById(R.id.xyx).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(CordovaActivity.class.getName(), game.getComponent().getClassName());
        // The weburl extra must be the page address the stub back end reports for the game.
        assertEquals("http://www.example/a/1001.html", game.getStringExtra("weburl"));
        // 玩家投稿 is an article the back end has
        page.findViewById(R.id.wjtg).performClick();
        Activity article = next(home);
        assertTrue(texts(article.getWindow().getDecorView()).contains("2015-06-27"));
        // No toast at all has been shown in this test, so none of the taps above reported an
        // error.
        assertNull(ShadowToast.getTextOfLatestToast());
        // a banner opens its article
        ViewGroup banner = (ViewGroup) page.findViewById(R.id.tuijian_pager);
        // Each banner page holds its own image; only the page whose text includes 1.1正式版上线 has its
        // image clicked, and the intent it starts must name article 1001.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View img = banner.getChildAt(i).findViewById(R.id.tuijian_header_img);
            if (texts(banner.getChildAt(i)).contains("1.1正式版上线")) img.performClick();
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1001", open.getStringExtra("aid"));
        // The article intent must also carry a non-empty litpic extra.
        assertFalse(open.getStringExtra("litpic").isEmpty());
    }
}
