/*
 * Tests the resource hubs and category lists. Hub rows and more buttons must open the right detail
 * or list class. The map hub must load more hot maps when scrolled to its end, and category lists
 * must page through a footer. Seed rows copy to the clipboard, and search must handle empty,
 * keyword and typed queries. The static helpers click, screen and tab are shared with
 * ResourceDetailJobTest. tab needs a FragmentActivity whose pager names its fragments the way
 * FragmentPagerAdapter does.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.lorvaria.minecraftassist.gametools.GameToolsMain;

/** Jobs 1 and 2: the resource hubs, their tabs and subjects; the category lists, seeds and search. */
public class ResourceHubJobTest extends JobTest {

    /**
     * position is in adapter terms, headers included. The row's view is found by subtracting the
     * first visible position. A row that has no child view passes null as the view.
     */
    static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /**
     * Joins every text under the window's decor view, using the inherited texts helper.
     */
    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Shows a tab of a hub's pager and gives the view of its fragment. */
    static View tab(Activity hub, int position) throws Exception {
        ViewPager pager = (ViewPager) hub.findViewById(R.id.pager);
        // Switches without a smooth scroll so the page is made at once. settle then lets the
        // fragment attach before it is looked up.
        pager.setCurrentItem(position, false);
        settle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. If that page
        // was never created, findFragmentByTag gives null and getView throws a
        // NullPointerException.
        return ((FragmentActivity) hub).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    @Test
    public void resourceRowsOpenDetailsHubsAndTutorial() throws Exception {
        // The resource hub must show one sample of each kind. Its first map row opens
        // ResManagerDetailPage with restype 1.
        Activity hub = open(ZiyuanActivity.class);
        String s = screen(hub);
        for (String t : new String[]{"彩虹跑酷", "真实光影材质", "一键回家", "史蒂夫", "出生点村庄"}) assertTrue(s, s.contains(t));

        click((AdapterView<?>) hub.findViewById(R.id.ditulistview), 0);
        Activity detail = next(hub);
        assertTrue(detail instanceof ResManagerDetailPage);
        assertEquals(1, detail.getIntent().getIntExtra("restype", 0));
        assertTrue(screen(detail).contains("彩虹跑酷"));

        // czb_more opens the texture hub, whose first tab must list textures and no maps.
        hub.findViewById(R.id.czb_more).performClick();
        Activity textures = next(hub);
        assertTrue(textures instanceof ResCzbPage);
        String list = texts(tab(textures, 0));
        assertTrue(list, list.contains("真实光影材质") && !list.contains("彩虹跑酷"));

        // tv_jiaochen1 opens the map hub already on page 4, the tutorial page, whose entries carry
        // a date.
        hub.findViewById(R.id.tv_jiaochen1).performClick();
        Activity maps = next(hub);
        assertEquals(4, ((ViewPager) maps.findViewById(R.id.pager)).getCurrentItem());
        String tutorial = texts(tab(maps, 4));
        assertTrue(tutorial, tutorial.contains("我的世界手动安装存档地图PE教程") && tutorial.contains("2015-08-27"));
    }

    @Test
    public void mapHubShowsBannerCategoriesLatestAndLoadsMoreHotMapsAtTheEnd() throws Exception {
        Activity hub = open(HomeMapActivity.class);
        assertTrue(((ViewPager) hub.findViewById(R.id.tuijian_pager)).getAdapter().getCount() > 0);
        ListView list = (ListView) hub.findViewById(R.id.search_result_strategy_list);
        // header row, "最新地图" + 3, "热门地图" + a page of 10, and the "more" footer
        assertEquals(1 + 4 + 11 + 1, list.getCount());
        assertTrue(screen(hub).contains("最新地图"));
        // A position-0 click with a null view is enough for the list's item listener, which must
        // start nothing for the header.
        list.performItemClick(null, 0, 0); // the banner header holds no map and opens nothing
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Selecting the last row and then calling the list's own scroll listener with IDLE acts as
        // the user stopping at the end. The listener is read from the private field
        // mOnScrollListener because AbsListView has no getter.
        list.setSelection(list.getCount() - 1);
        settle();
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // The hot section grows from a title plus 10 maps to a title plus 16. The footer is gone,
        // so 1 + 4 + 17 rows remain.
        assertEquals(1 + 4 + 17, list.getCount());
        assertEquals(0, list.getFooterViewsCount());

        hub.findViewById(R.id.sc).performClick();
        Intent category = shadowOf(hub).getNextStartedActivity();
        assertEquals(ResManagerDownList.class.getName(), category.getComponent().getClassName());
        assertEquals(30718, category.getIntExtra("typeid", 0));
    }

    @Test
    public void subjectsAndBannersOpenTheListOfTheirResourceKind() throws Exception {
        // Each row pairs a hub with the list class its subjects open and a title expected in that
        // list. Each hub's subjects are on tab 3, and row 1 there is clicked.
        Object[][] hubs = {
                {ResMapPage.class, ResManagerDownList.class, "空岛生存"},
                {ResCzbPage.class, ResManagerDownListCz.class, "真实光影材质"},
                {ResJSPage.class, ResManagerDownListJs.class, "一键回家"},
                {ResSkinPage.class, ResManagerDownListPNG.class, "史蒂夫"}};
        for (Object[] h : hubs) {
            @SuppressWarnings("unchecked") Activity hub = open((Class<Activity>) h[0]);
            click((AdapterView<?>) tab(hub, 3).findViewById(R.id.listview), 1);
            Activity list = next(hub);
            assertEquals(h[1], list.getClass());
            assertTrue(screen(list), screen(list).contains((String) h[2]));
        }
        // The collection page is opened directly with id 36552 and a title. Its row 1 must open
        // the texture list.
        Activity collection = open(HomeHejiActivity.class, "title", "材质合集", "id", 36552);
        click((AdapterView<?>) collection.findViewById(R.id.listview), 1);
        assertEquals(ResManagerDownListCz.class, next(collection).getClass());

        Activity textures = open(HomeCzActivity.class);
        ViewPager banner = (ViewPager) textures.findViewById(R.id.tuijian_pager);
        // The banner's first page is child 0 of the pager. Clicking its image opens a texture
        // subject list.
        banner.getChildAt(0).findViewById(R.id.tuijian_header_img).performClick();
        Activity subject = next(textures);
        assertEquals(ResManagerDownListCz.class, subject.getClass());
        assertTrue(screen(subject), screen(subject).contains("材质"));
    }

    @Test
    public void categoryListPagesOnAndOpensTheDetailOfItsKind() throws Exception {
        Activity maps = open(ResManagerDownList.class, "typeid", 30700, "title", "地图", "typeKey", 1);
        ListView list = (ListView) maps.findViewById(R.id.listview_raiders);
        // Counts come from the wrapped adapter minus headers and footers, so only resource rows
        // are counted: 10 on the first page.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The footer's view is taken from the adapter at the last position and clicked directly.
        // The next page brings the total to 16 and removes the footer.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the "更多" footer
        settle();
        assertEquals(16, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(0, list.getFooterViewsCount());

        // Each entry gives the list class, typeid, extra key, detail class, a title from the first
        // row and the kind's tutorial title. The JS entry passes its key as lower-case typekey,
        // unlike the others, and every kind gets the value 3.
        Object[][] kinds = {
                {ResManagerDownListCz.class, 31446, "typeKey", ResManagerDetailCzPage.class, "真实光影材质", "材质包安装教程"},
                {ResManagerDownListJs.class, 30726, "typekey", ResManagerDetailJsPage.class, "一键回家", "JS安装教程"},
                {ResManagerDownListPNG.class, 30706, "typeKey", ResManagerDetailPngPage.class, "香蕉人", "修改人物皮肤"}};
        for (Object[] k : kinds) {
            @SuppressWarnings("unchecked") Activity kind = open((Class<Activity>) k[0], "typeid", k[1], "title", "分类", k[2], 3);
            ListView rows = (ListView) kind.findViewById(R.id.listview_raiders);
            click(rows, rows.getHeaderViewsCount());
            Activity detail = next(kind);
            assertEquals(k[3], detail.getClass());
            assertTrue(screen(detail).contains((String) k[4]));
            assertTrue(texts(tab(detail, 2)).contains((String) k[5])); // its kind's tutorial
        }
    }

    @Test
    public void seedIsCopiedAndTheGameOrTheToolsOpen() throws Exception {
        Activity seeds = open(ResManagerDownListZz.class);
        ListView list = (ListView) seeds.findViewById(R.id.listview_raiders);
        // The first seed row is the child at the header count, which exists only while that row is
        // on screen.
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The copy button copies the seed 1388582, shows the copied toast and starts the game
        // package.
        row.findViewById(R.id.download_btn_xiazai).performClick();
        settle();
        ClipboardManager clip = (ClipboardManager) seeds.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1388582", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(StartApp.GAME, shadowOf(seeds).getNextStartedActivity().getComponent().getPackageName());

        // After the game package is removed, the same button opens GameToolsMain instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(StartApp.GAME);
        row.findViewById(R.id.download_btn_xiazai).performClick();
        assertEquals(GameToolsMain.class.getName(), shadowOf(seeds).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchOffersKeywordsRefusesAnEmptyOneAndFindsByKeyword() throws Exception {
        Activity maps = open(ResManagerDownList.class, "typeid", 30700, "title", "地图", "typeKey", 1);
        maps.findViewById(R.id.btn_search).performClick();
        Activity search = next(maps);
        AdapterView<?> keywords = (AdapterView<?>) search.findViewById(R.id.gd_key);
        // gd_key offers exactly 6 keywords.
        assertEquals(6, keywords.getCount());

        // An empty search is refused with a toast and keeps the keyword panel rl_key shown.
        // Picking keyword 3 hides the panel and shows only 空岛生存 from the maps.
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_key).getVisibility());

        click(keywords, 3);
        settle();
        String s = screen(search);
        assertTrue(s, s.contains("空岛生存") && !s.contains("彩虹跑酷"));
        assertFalse(search.findViewById(R.id.rl_key).isShown());

        ((EditText) maps.findViewById(R.id.searched)).setText("跑酷");
        // A query typed into the map list's own search box opens a search already filtered to the
        // 跑酷 maps.
        maps.findViewById(R.id.btn_search).performClick();
        search = next(maps);
        s = screen(search);
        assertTrue(s, s.contains("彩虹跑酷") && s.contains("岩浆跑酷") && !s.contains("空岛生存"));

        ((EditText) search.findViewById(R.id.searched)).setText("没有这个");
        // A query with no matches gives the no-result toast.
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("无搜索结果", ShadowToast.getTextOfLatestToast());
    }
}
