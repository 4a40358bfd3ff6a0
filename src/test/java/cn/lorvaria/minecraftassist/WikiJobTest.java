/*
 * Drives the encyclopedia-style screens: creature, recipe, synthesis, guide, skin and map lists.
 * Tests can add articles to StubServer's static store by reflection before opening a page. They
 * then switch pager tabs, scroll grids to load the next page, type into search fields, and check
 * rendered text, row counts and launched Intents. more must run before open so that the page's
 * first load already sees the added rows. tab and type both settle before reading views.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.lorvaria.backend.StubServer;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.fragment.SkinFragment;

public class WikiJobTest extends JobTest {

    /** Adds n more articles of that type to the back end's store, copies of its first one with titles 1..n. */
    static void more(int typeid, int n) throws Exception {
        // db is a private static field, so db.get(null) reads it without an instance. The articles
        // array is changed in place, so the copies stay in the store that the pages read from.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        JsonArray articles = ((JsonObject) db.get(null)).getAsJsonArray("articles");
        JsonObject model = null;
        // model is the first article with a matching typeid. If there is none, model stays null
        // and deepCopy throws. For example, more(32938, 25) appends aids 90001 to 90025 titled 条目1
        // to 条目25.
        for (JsonElement e : articles) if (model == null && e.getAsJsonObject().get("typeid").getAsInt() == typeid) model = e.getAsJsonObject();
        for (int i = 1; i <= n; i++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("aid", "" + (90000 + i));
            copy.addProperty("title", "条目" + i);
            articles.add(copy);
        }
    }

    static View tab(FragmentActivity a, int position) throws Exception {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        settle();
        // After settle, instantiateItem hands back the fragment already held for that position, so
        // its populated view is returned rather than a new empty one.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Scrolls the list to its end and lets the next page come in. */
    static void scrollToEnd(AbsListView list) throws Exception {
        // Selects the last row, then measures and lays out the list at a fixed 720x1280 so it has
        // real children. It then delivers the IDLE scroll state straight to the list's listener,
        // because nothing scrolls on its own here.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    static String type(Activity a, int id, String text) throws Exception {
        ((EditText) a.findViewById(id)).setText(text);
        settle();
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void biologyTabsFillAndTheGridPagesOnWithoutRepeats() throws Exception {
        more(32938, 25);
        BiologyPage page = open(BiologyPage.class);
        assertTrue(texts(tab(page, 0)).contains("友好生物图鉴"));
        assertTrue(texts(tab(page, 1)).contains("虚无"));
        AbsListView grid = (AbsListView) tab(page, 2).findViewById(R.id.grid_gametujian);
        // The first load shows 20 cells. After scrolling there are 27 cells and 27 distinct
        // titles, so the second load appended 7 rows and none of them repeated the first 20.
        assertEquals(20, grid.getCount());
        scrollToEnd(grid);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) titles.add(((NewsRaiders) grid.getItemAtPosition(i)).getTitle());
        assertEquals(27, grid.getCount());
        assertEquals(27, titles.size());

        page.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
        // The search button carries the page's typeid, 32938, into SearchPage.
        assertEquals(32938, search.getIntExtra("typeid", 0));
    }

    @Test
    public void recipeCategoryOpensItsListWhichSearchesAsYouType() throws Exception {
        HCBPage tables = open(HCBPage.class);
        tab(tables, 0).findViewById(R.id.tv_jb).performClick();
        Activity list = next(tables);
        assertTrue(list instanceof HCListPage);
        String screen = texts(list.getWindow().getDecorView());
        assertTrue(screen, screen.contains("基本合成：工作台配方") && screen.contains("基本合成：常用物品做法"));
        // Typing into et_search narrows the opened list to the entries that contain the text,
        // without pressing any button.
        screen = type(list, R.id.et_search, "配方");
        assertTrue(screen, screen.contains("基本合成：工作台配方") && !screen.contains("常用物品做法"));

        tab(tables, 1).findViewById(R.id.tv_jb).performClick();
        // The same button on tab 1 opens the list with a different sid than tab 0.
        assertEquals(33490, shadowOf(tables).getNextStartedActivity().getIntExtra("sid", 0));
        tab(tables, 0).findViewById(R.id.btn_search).performClick();
        assertEquals(1947, shadowOf(tables).getNextStartedActivity().getIntExtra("typeid", 0));
        tab(tables, 0).findViewById(R.id.iv_back).performClick();
        assertTrue(tables.isFinishing());

        HCPage menu = open(HCPage.class);
        menu.findViewById(R.id.tv_hs).performClick();
        Intent red = shadowOf(menu).getNextStartedActivity();
        assertEquals(HCListPage.class.getName(), red.getComponent().getClassName());
        assertEquals("红石合成", red.getStringExtra("title"));
        assertEquals(6644, red.getIntExtra("sid", 0));
        menu.findViewById(R.id.btn_search).performClick();
        assertEquals(1947, shadowOf(menu).getNextStartedActivity().getIntExtra("typeid", 0));
        menu.findViewById(R.id.iv_back).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void liveSearchFiltersOnlyTheTabShown() throws Exception {
        SynthesisPage synthesis = open(SynthesisPage.class);
        String screen = type(synthesis, R.id.et_search, "配方");
        assertTrue(screen, screen.contains("基本合成：工作台配方") && !screen.contains("基本合成：常用物品做法"));
        assertTrue(screen, screen.contains("方块合成：常用物品做法"));
        // recreate rebuilds the activity as a rotation would. The search is then typed in two
        // steps, one letter and then the full text, as a user would type it.
        synthesis = Robolectric.buildActivity(SynthesisPage.class).setup().recreate().get(); // turning the phone
        settle();
        ((EditText) synthesis.findViewById(R.id.et_search)).setText("配"); // typed a letter at a time
        screen = type(synthesis, R.id.et_search, "配方");
        assertTrue(screen, screen.contains("基本合成：工作台配方") && !screen.contains("基本合成：常用物品做法"));
        // indexOf equal to lastIndexOf means the matching entry appears exactly once, so the
        // rebuilt activity does not show duplicated rows.
        assertEquals(screen, screen.indexOf("基本合成：工作台配方"), screen.lastIndexOf("基本合成：工作台配方"));

        ShiYongZlPage data = open(ShiYongZlPage.class);
        View second = tab(data, 1);
        // Only the visible tab 1 is filtered; tab 0 still shows its entry that does not match the
        // search.
        type(data, R.id.et_search_newsraiders, "第一课");
        assertTrue(texts(second).contains("高手进阶：第一课"));
        assertFalse(texts(second).contains("高手进阶：常见问题"));
        assertTrue(texts(tab(data, 0)).contains("新手攻略：常见问题"));
    }

    @Test
    public void skinTabsFillAndSearchSkins() throws Exception {
        SkinPage page = open(SkinPage.class);
        assertTrue(texts(tab(page, 0)).contains("LOL系列皮肤推荐"));
        assertTrue(texts(tab(page, 3)).contains("游戏同人皮肤合集"));
        ((SkinFragment) page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"))
                .setParams(URLEncoder.encode("推荐", "UTF-8"));
        settle();
        String lol = texts(tab(page, 0));
        assertTrue(lol, lol.contains("LOL系列皮肤推荐") && !lol.contains("LOL系列皮肤合集"));
        page.findViewById(R.id.btn_search).performClick();
        assertEquals(7724, shadowOf(page).getNextStartedActivity().getIntExtra("typeid", 0));
    }

    @Test
    public void mapListShowsEveryPageUpToTheLast() throws Exception {
        more(32938, 10);
        // more(32938, 10) gives 12 articles of this type. The first page shows 10 of them, and
        // tapping the 更多 footer loads the remaining 2.
        MapListPage page = open(MapListPage.class, "typeid", 32938, "title", "故事版");
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Subtracting the header and footer views from the adapter count leaves only the article
        // rows.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The last adapter position is the footer, so getView builds the 更多 view that is then
        // clicked.
        TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("更多", more.getText().toString());
        more.performClick();
        settle();
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
