/*
 * Robolectric tests for the article side of the app, run against the StubServer data. They cover
 * paged article lists with load-more and refresh, the first tab of each article screen, and
 * article detail pages with their videos and collect star. They also cover the collect list and
 * keyword search within a category. rows() counts data rows only, loadMore() taps the footer and
 * settles, and screen() gathers an activity's visible text so assertions can look for titles. Many
 * checks name one title that must appear and one that must not, which is how they tell one
 * category or tab from another.
 */
package cn.lorvaria.minecraftassist;

import static cn.lorvaria.minecraftassist.HomeTabsJobTest.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.backend.StubServer;
import cn.lorvaria.minecraftassist.view.XListView;

/** Article lists, reading and collecting an article, and searching articles. */
public class ArticleJobTest extends JobTest {

    /**
     * Header and footer views count toward getCount, so a list with one header, 20 articles and
     * one footer gives 22 - 1 - 1 = 20.
     */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the list's "加载更多" footer. */
    static void loadMore(ListView list) throws Exception {
        // The footer sits at the last adapter position; its view is built afresh from the adapter,
        // and the view inside it reading 加载更多 is clicked.
        viewWithText(list.getAdapter().getView(list.getCount() - 1, null, list), "加载更多").performClick();
        settle();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void articleListPagesRefreshesAndOpensSearch() throws Exception {
        // The extras name category 726 and say the id is a typeid.
        NewsListPage page = open(NewsListPage.class, "typeid", 726, "title", "综合攻略", "idtype", "typeid");
        ListView list = (ListView) page.findViewById(R.id.listview);
        // The first page holds 20 rows; loading more adds 12, giving 32, and after that page the
        // footer is gone.
        assertEquals(20, rows(list));
        loadMore(list);
        assertEquals(32, rows(list));
        assertNull(viewWithText(list, "加载更多"));
        // Refresh drops the extra page and reloads page 1, back to 20 rows.
        page.onRefresh();
        settle();
        assertEquals(20, rows(list));
        assertTrue(screen(page).contains("新手第一夜生存指南"));
        // The search screen receives this list's id and id kind as "typeid" and "type".
        page.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(726, search.getIntExtra("typeid", 0));
        assertEquals("typeid", search.getStringExtra("type"));
    }

    @Test
    public void everyArticleListScreenShowsItsFirstTab() throws Exception {
        assertTrue(screen(open(DailyNewsListPage.class, "typeid", 724, "title", "每日更新", "idtype", "typeid")).contains("中国版开放测试"));
        // PracticalDataPage's tabs ask by arcenumid: the first holds only its own kind
        Object[][] screens = {{RaidersPage.class, "新手第一夜生存指南", "1.1正式版上线"}, {TopicCenterPage.class, "故事版专题：全面解读", "虚无世界"},
                {PracticalDataPage.class, "物品制作：第一课", "新手攻略：第一课"}, {NewsPage.class, "1.1.0更新内容一览", "乐高"}};
        // Each screen's first tab must show its first title and not the second, which belongs to a
        // different tab or kind.
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) s[0]);
            ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
            String first = texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView());
            assertTrue(first, first.contains((String) s[1]) && !first.contains((String) s[2]));
        }
        Activity raiders = open(RaidersPage.class); // its pager keeps three pages beside the one shown
        ViewPager pager = (ViewPager) raiders.findViewById(R.id.pager);
        // Item 4 lies more than three pages from item 0, so coming back to 0 makes that fragment
        // rebuild its view.
        pager.setCurrentItem(4, false);
        settle();
        pager.setCurrentItem(0, false);
        settle();
        View first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(20, rows((ListView) first.findViewById(R.id.listview))); // page 1 again, in the rebuilt list
    }

    @Test
    public void newsTabsMoreStopsAtTheLastPage() throws Exception {
        NewsPage page = open(NewsPage.class);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Tab 1's "更多" loads the rest of that tab; both late titles then show and the button is
        // removed.
        viewWithText(tab, "更多").performClick();
        settle();
        String shown = texts(tab);
        assertTrue(shown, shown.contains("乐高我的世界新套装曝光") && shown.contains("我的世界电影定档消息"));
        assertNull(viewWithText(tab, "更多"));
    }

    @Test
    public void readVideosAndCollectAnArticle() throws Exception {
        StartPage home = open(StartPage.class);
        ListView list = (ListView) HomeTabsJobTest.tab(home, 1).findViewById(R.id.search_result_strategy_list);
        // Row 4 of home tab 1's strategy list is the video article with aid 1122.
        list.performItemClick(list.getChildAt(4), 4, 4);
        NewsDetailActivity article = (NewsDetailActivity) next(home);
        // Title, date and the video button's text appear in that order as separate lines.
        assertTrue(screen(article).contains("空岛生存精彩集锦\n2017-05-26\n看视频"));
        assertEquals("http://www.example/a/1122.html", shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());

        // With two videos, the button opens a list; row 1 plays the second file, 1122-2.mp4.
        article.findViewById(R.id.btn_video).performClick();
        VidoListActivity videos = (VidoListActivity) next(article);
        ListView rows = (ListView) videos.findViewById(R.id.list);
        assertEquals(2, rows.getCount());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        FullScreenVideo player = (FullScreenVideo) next(videos);
        assertEquals("http://files.example/video/1122-2.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // The star shows its toast at once, without settle(); the article then appears in the
        // collect list reached from the user tab's wdsc entry.
        article.findViewById(R.id.iv_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        View user = HomeTabsJobTest.tab(home, 3);
        user.findViewById(R.id.wdsc).performClick();
        CollectPage collect = (CollectPage) next(home);
        settle();
        ListView collected = (ListView) collect.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        // This test doesn't fix the row order of the collect list, so each visible row is searched
        // by title and the match is tapped.
        for (int i = 0; i < collected.getChildCount(); i++) {
            if (texts(collected.getChildAt(i)).contains("空岛生存精彩集锦")) collected.performItemClick(collected.getChildAt(i), i, i);
        }
        assertEquals("1122", shadowOf(collect).getNextStartedActivity().getStringExtra("aid"));
    }

    @Test
    public void videoButtonFollowsTheNumberOfVideos() throws Exception {
        // With a single video, the button starts FullScreenVideo directly and passes the file URL
        // as "url"; aid 1001 has no video and hides the button.
        Activity one = open(NewsDetailActivity.class, "aid", "1120", "title", "生存实况第一期", "litpic", "");
        one.findViewById(R.id.btn_video).performClick();
        Intent play = shadowOf(one).getNextStartedActivity();
        assertEquals(FullScreenVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("http://files.example/video/1120.mp4", play.getStringExtra("url"));
        Activity none = open(NewsDetailActivity.class, "aid", "1001", "title", "新闻", "litpic", "");
        assertEquals(View.GONE, none.findViewById(R.id.btn_video).getVisibility());
    }

    @Test
    public void secondStarTapRemovesTheArticle() throws Exception {
        Activity article = open(NewsDetailActivity.class, "aid", "1003", "title", "海洋神殿探险指南", "litpic", "");
        // A second tap on the star undoes the first, so the collect list no longer holds the
        // article.
        article.findViewById(R.id.iv_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        article.findViewById(R.id.iv_collect).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        CollectPage collect = open(CollectPage.class);
        settle();
        assertFalse(texts(collect.getSupportFragmentManager().getFragments().get(0).getView()).contains("海洋神殿探险指南"));
    }

    @Test
    public void pageWithoutArticleOrBackEnd() throws Exception {
        // a page given only by its url: shown as is, nothing to collect
        Activity page = open(NewsDetailActivity.class, "aid", "-1", "title", "公告", "url", "http://www.example/a/1002.html");
        assertEquals(View.GONE, page.findViewById(R.id.iv_collect).getVisibility());
        // The url extra is loaded into the WebView as given.
        assertEquals("http://www.example/a/1002.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // an article the back end doesn't have
        open(NewsDetailActivity.class, "aid", "999", "title", "无", "litpic", "");
        assertEquals("加载数据失败", ShadowToast.getTextOfLatestToast());
        // no back end: lists and search say so
        StubServer.stop();
        NewsListPage list = open(NewsListPage.class, "typeid", 726, "title", "综合攻略", "idtype", "typeid");
        // Without the back end, the list shows tv_noresult and the network toast.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next check passes only if the search itself raises the
        // network message again.
        ShadowToast.reset();
        SearchPage search = open(SearchPage.class, "typeid", 726, "type", "typeid");
        ((EditText) search.findViewById(R.id.searched)).setText("生存");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsArticlesOfItsCategory() throws Exception {
        NewsListPage raiders = open(NewsListPage.class, "typeid", 726, "title", "综合攻略", "idtype", "typeid");
        // Tapping the searched field on the list page opens SearchPage for the same category.
        raiders.findViewById(R.id.searched).performClick();
        SearchPage search = (SearchPage) next(raiders);
        ((EditText) search.findViewById(R.id.searched)).setText("生存");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        String found = screen(search);
        // "生存" matches two articles in category 726 but not 空岛生存, which lies outside it.
        assertTrue(found, found.contains("新手第一夜生存指南") && found.contains("生存攻略：进阶技巧") && !found.contains("空岛生存"));
        XListView list = (XListView) search.findViewById(R.id.listview);
        // Row 1 is the second result, aid 1011; the id travels as a string extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("1011", shadowOf(search).getNextStartedActivity().getStringExtra("aid"));

        ((EditText) search.findViewById(R.id.searched)).setText("攻略");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        // "攻略" fills a page of 20, and load-more adds 4, giving 24 in all.
        assertEquals(20, rows(list));
        loadMore(list);
        assertEquals(24, rows(list));
    }

    @Test
    public void searchKeywordAndCategoryRules() throws Exception {
        SearchPage search = open(SearchPage.class, "typeid", 726, "type", "typeid");
        ((EditText) search.findViewById(R.id.searched)).setText("  ");
        // A keyword of spaces only counts as empty: a prompt toast appears, and neither the
        // progress view nor the no-result text is shown.
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progress_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_noresult).getVisibility());

        ((EditText) search.findViewById(R.id.searched)).setText("末影龙");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        // An unmatched keyword shows the no-result text and leaves zero rows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(0, rows((ListView) search.findViewById(R.id.listview)));
        // without a "type" extra (as the video pages send) the id is a typeid
        search = open(SearchPage.class, "typeid", 41479);
        ((EditText) search.findViewById(R.id.searched)).setText("生存");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        String found = screen(search);
        // Typeid 41479's search returns its own article and excludes the 海洋版 one.
        assertTrue(found, found.contains("中国版：生存实况") && !found.contains("海洋版"));
    }
}
