/*
 * Drives the video, streamer, live-site and app-collection screens through their UI. Each test
 * opens an activity, moves pagers, taps rows, buttons and popups, and then checks either the
 * rendered text from texts or the Intent that the Robolectric shadow recorded for the next started
 * activity. fragment looks up an attached fragment by class, and tapRow turns a row click into the
 * launch it caused. Fragments must be settled before shown or getView is used, because both read
 * the fragment's live view.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.junit.Test;

import cn.lorvaria.minecraftassist.fragment.AnimMainFragment;
import cn.lorvaria.minecraftassist.fragment.AppNewsFragment;
import cn.lorvaria.minecraftassist.fragment.FamousCommentary;
import cn.lorvaria.minecraftassist.fragment.GameLiveFragment;
import cn.lorvaria.minecraftassist.fragment.HotCollectFragment;
import cn.lorvaria.minecraftassist.fragment.LiveMainFragment;
import cn.lorvaria.minecraftassist.fragment.RaiderTopFragment;
import cn.lorvaria.minecraftassist.fragment.VideosFragment;
import cn.lorvaria.minecraftassist.fragment.WorksMainFragment;

public class VideoJobTest extends JobTest {

    /**
     * Returns the first attached fragment that is an instance of type, or null if none is
     * attached; a subclass also matches, and so does the first of several matching fragments.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * This throws NullPointerException if that fragment is absent or has no view yet, so callers
     * move the pager and settle first.
     */
    static String shown(FragmentManager fm, Class<? extends Fragment> type) {
        return texts(fragment(fm, type).getView());
    }

    /** Taps row `position` of the AdapterView with that id and returns the activity it started. */
    static Intent tapRow(Activity a, android.view.View root, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
        // getChildAt indexes laid-out children, not adapter positions, so position only lines up
        // with the row while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Takes the queued Intent off the shadow and returns null when the click started nothing;
        // the header-row check below relies on that null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void videoPageTabsShowTheirVideosAndARowOpensIt() throws Exception {
        VideoPage page = open(VideoPage.class);
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(5);
        settle();
        FragmentManager fm = page.getSupportFragmentManager();
        assertTrue(shown(fm, AppNewsFragment.class).contains("红石电梯制作教程"));
        assertTrue(shown(fm, FamousCommentary.class).contains("皮卡解说：生存实况"));
        assertTrue(shown(fm, AnimMainFragment.class).contains("动画专题：生存实况"));
        assertTrue(shown(fm, LiveMainFragment.class).contains("多人实况：生存实况"));
        assertTrue(shown(fm, WorksMainFragment.class).contains("作品展示：生存实况"));
        assertTrue(shown(fm, HotCollectFragment.class).contains("热门收藏：生存实况"));

        // Tapping row 1 rather than 0 shows that the tapped position, not just the first item,
        // decides the title extra.
        Intent detail = tapRow(page, fragment(fm, HotCollectFragment.class).getView(), R.id.list, 1);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("热门收藏：趣味小游戏", detail.getStringExtra("title"));
    }

    @Test
    public void famousCommentaryNameSwitchesHeaderAndVideos() throws Exception {
        VideoPage page = open(VideoPage.class);
        Fragment famous = fragment(page.getSupportFragmentManager(), FamousCommentary.class);
        // Row 3 of the author list picks a different author. The header and the video list then
        // show that author's entries and no longer show the first author's.
        tapRow(page, famous.getView(), R.id.list, 3);
        settle();
        String screen = texts(famous.getView());
        assertTrue(screen, screen.contains("作者名称：粉鱼") && screen.contains("粉鱼：生存实况"));
        assertFalse(screen, screen.contains("皮卡解说：生存实况"));
        // row 0 is the author header: video rows start at 1
        assertNull(tapRow(page, famous.getView(), R.id.data_list, 0));
        assertEquals("粉鱼：生存实况", tapRow(page, famous.getView(), R.id.data_list, 1).getStringExtra("title"));
    }

    @Test
    public void rankingOrderPopupReloadsOnlyTheRankedPage() throws Exception {
        VideoPage page = open(VideoPage.class);
        Fragment anim = fragment(page.getSupportFragmentManager(), AnimMainFragment.class);
        anim.getView().findViewById(R.id.ic_arrow).performClick();
        // The null check only works because nothing earlier in this test showed a popup, since
        // getLatestPopupWindow reports the most recent popup from any source.
        assertNull("no order popup on the 全部 page", shadowOf(page.getApplication()).getLatestPopupWindow());

        anim.getView().findViewById(R.id.tv_top).performClick();
        anim.getView().findViewById(R.id.ic_arrow).performClick();
        PopupWindow pop = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The ranked list is nested inside the anim fragment, so it is found in that fragment's
        // child manager and not in the activity's.
        Fragment top = fragment(anim.getChildFragmentManager(), RaiderTopFragment.class);
        // Choosing an order closes the popup and reloads only the ranked fragment. The relative
        // indexOf positions then show the order: with week, 趣味小游戏 comes before 生存实况, and with day
        // the order is reversed.
        pop.getContentView().findViewById(R.id.pop_week).performClick();
        settle();
        assertFalse(pop.isShowing());
        String hot = texts(top.getView());
        assertTrue(hot, hot.indexOf("趣味小游戏") >= 0 && hot.indexOf("趣味小游戏") < hot.indexOf("生存实况"));
        pop.getContentView().findViewById(R.id.pop_day).performClick();
        settle();
        String newest = texts(top.getView());
        assertTrue(newest, newest.indexOf("生存实况") >= 0 && newest.indexOf("生存实况") < newest.indexOf("趣味小游戏"));
    }

    @Test
    public void zhuBoTabsShowEachAnchorsVideos() throws Exception {
        ZhuBoVideoPage page = open(ZhuBoVideoPage.class);
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        // get(1) assumes the manager lists fragments in pager order, so index 1 is the second
        // anchor's tab.
        Fragment zimin = page.getSupportFragmentManager().getFragments().get(1);
        assertTrue(zimin instanceof VideosFragment);
        String screen = texts(zimin.getView());
        assertTrue(screen, screen.contains("籽岷：生存实况") && !screen.contains("粉鱼"));
        Intent detail = tapRow(page, zimin.getView(), R.id.grid_gametujian, 0);
        assertEquals("籽岷：生存实况", detail.getStringExtra("title"));
    }

    @Test
    public void gameLiveTabsEachLoadTheirSite() throws Exception {
        GameLivePage page = open(GameLivePage.class);
        String[] sites = {"https://m.douyu.com/roomlists/MC", "http://www.huya.com/g/1732",
                "http://m.longzhu.com/i/game/minecraft", "http://m.zhanqi.tv/games/mc"};
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < sites.length; i++) {
            // instantiateItem returns the fragment the adapter already holds for that position, or
            // creates it. Each tab's WebView is then checked against the URL at the same index in
            // sites.
            Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(tab instanceof GameLiveFragment);
            assertEquals(sites[i], shadowOf((WebView) tab.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void appCollectionListsAppsAndOffersTheirDownloads() throws Exception {
        PhoneassistCollection page = open(PhoneassistCollection.class);
        String screen = texts(page.getWindow().getDecorView());
        assertTrue(screen, screen.contains("我的世界") && screen.contains("泰拉瑞亚"));
        // Row 0 fires ACTION_VIEW with a download query for aid 8001 and its token. Row 1's own
        // download button then produces the same kind of link for aid 8002, so the row and its
        // button lead to the same kind of download.
        Intent view = tapRow(page, page.getWindow().getDecorView(), R.id.listview, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("a=download&aid=8001&token=tk8001"));
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.listview);
        list.getChildAt(1).findViewById(R.id.download_btn_xiazai).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().endsWith("aid=8002&token=tk8002"));
    }
}
