/*
 * Opens a category list, follows its first resource to the detail page, and checks what that page
 * shows and does, using click, screen and tab from ResourceHubJobTest. firstOf and comment are the
 * shared steps the tests build on. Sign-in is made by writing uid, name and userName into the
 * minecraftassist shared preferences before commenting. Votes and favourites are checked by
 * reopening pages: a vote test must find the counts again, and the favourite tests must find the
 * entry in CollectPage.
 */
package cn.lorvaria.minecraftassist;

import static cn.lorvaria.minecraftassist.ResourceHubJobTest.click;
import static cn.lorvaria.minecraftassist.ResourceHubJobTest.screen;
import static cn.lorvaria.minecraftassist.ResourceHubJobTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvaria.userManager.LoginActivity;

/** Job 3: a resource's detail page — its info and tabs, comments, votes, the favourite and sharing. */
public class ResourceDetailJobTest extends JobTest {

    /**
     * Clicks position getHeaderViewsCount(), the first row after any headers, so lists with a
     * header still open their first resource. The returned detail is the activity the list
     * started.
     */
    static Activity firstOf(Class<? extends Activity> list, Object... extras) throws Exception {
        Activity rows = open(list, extras);
        ListView lv = (ListView) rows.findViewById(R.id.listview_raiders);
        click(lv, lv.getHeaderViewsCount());
        return next(rows);
    }

    /**
     * Sends whatever text is given. The length and sign-in checks are the app's, and settle lets
     * the resulting toast or list update arrive before the caller checks.
     */
    static void comment(Activity detail, String text) throws Exception {
        ((EditText) detail.findViewById(R.id.et_comment_content)).setText(text);
        detail.findViewById(R.id.btn_send).performClick();
        settle();
    }

    @Test
    public void mapDetailShowsItsTabsTakesACommentAfterSignInIsCollectedAndShared() throws Exception {
        // Typeid 30700 with typeKey 1 is the map list. Its first row must show 彩虹跑酷 with the
        // listed type, author and download count.
        Activity detail = firstOf(ResManagerDownList.class, "typeid", 30700, "title", "地图", "typeKey", 1);
        String s = screen(detail);
        for (String t : new String[]{"彩虹跑酷", "类型：小游戏地图", "作者：Steve", "下载4.73千次"}) assertTrue(s, s.contains(t));
        assertTrue(detail.findViewById(R.id.downbtn).isShown());
        assertTrue(texts(tab(detail, 0)).contains("彩虹跑酷，下载后即可在游戏中使用。"));
        assertTrue(texts(tab(detail, 2)).contains("我的世界手动安装存档地图PE教程"));

        // The comments tab view is kept from here, so the new comment can be found in it later
        // without reopening the page.
        View comments = tab(detail, 1);
        assertTrue(detail.findViewById(R.id.rl_bottom_comment).isShown());
        // A second map list opens its next row, to check that another map's page shows its own
        // title. The steps after that go back to the first detail activity, which is still alive.
        Activity maps = open(ResManagerDownList.class, "typeid", 30700, "title", "地图", "typeKey", 1);
        ListView lv = (ListView) maps.findViewById(R.id.listview_raiders);
        click(lv, lv.getHeaderViewsCount() + 1);
        assertTrue(screen(next(maps)).contains("方块躲猫猫")); // another map's page, then back to the first
        // commit writes synchronously, so the comment sent right after already finds a signed-in
        // user.
        detail.getSharedPreferences("minecraftassist", Context.MODE_PRIVATE).edit()
                .putInt("uid", 1).putString("name", "steve").putString("userName", "steve").commit();
        comment(detail, "这个地图很好玩");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(comments).contains("这个地图很好玩"));

        detail.findViewById(R.id.strategy_detail_collect_img).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite carries its kind, which the collection's tab 1 shows as 资源类型：地图.
        String collected = texts(tab(open(CollectPage.class), 1));
        assertTrue(collected, collected.contains("彩虹跑酷") && collected.contains("资源类型：地图"));

        // Sharing opens a list dialog. Picking item 0 and settling gives the success toast, whose
        // text begins with a space.
        detail.findViewById(R.id.strategy_detail_share_img).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        board.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentNeedsFiveCharactersAndASignedInUser() throws Exception {
        Activity detail = firstOf(ResManagerDownListPNG.class, "typeid", 30698, "title", "皮肤", "typeKey", 5);
        View comments = tab(detail, 1);
        // A 2-character comment is refused for being under 5 characters and starts no activity.
        comment(detail, "好看");
        assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A 6-character comment passes the length check. With no user in preferences it starts
        // LoginActivity instead, and nothing is added to the comments tab.
        comment(detail, "这个皮肤好看");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(texts(comments).contains("这个皮肤好看"));
    }

    @Test
    public void votesAreKeptByTheBackEndAndShownAgainOnReopening() throws Exception {
        Activity detail = firstOf(ResManagerDownListJs.class, "typeid", 30704, "title", "插件", "typeKey", 4);
        // Counts are matched as whole lines between newlines, so a 1 or 2 inside a longer number
        // does not count.
        assertFalse(screen(detail).contains("\n1\n"));
        detail.findViewById(R.id.ding).performClick();
        settle();
        assertEquals("顶赞成功", ShadowToast.getTextOfLatestToast());
        // The second ding press has no asserted toast. Only the counts found after reopening show
        // how it was kept.
        detail.findViewById(R.id.ding).performClick();
        settle();
        detail.findViewById(R.id.cai).performClick();
        settle();
        assertEquals("踩踏成功", ShadowToast.getTextOfLatestToast());

        // A fresh list and detail must read the counts back from the back end: 2 for ding and 1
        // for cai.
        Activity again = firstOf(ResManagerDownListJs.class, "typeid", 30704, "title", "插件", "typeKey", 4);
        String s = screen(again);
        assertTrue(s, s.contains("\n2\n") && s.contains("\n1\n"));
    }

    @Test
    public void favouriteTogglesAndTheCollectionReopensTheRightPage() throws Exception {
        Activity skin = firstOf(ResManagerDownListPNG.class, "typeid", 30698, "title", "皮肤", "typeKey", 5);
        skin.findViewById(R.id.strategy_detail_collect_img).performClick();
        Activity collection = open(CollectPage.class);
        ListView rows = (ListView) tab(collection, 1).findViewById(R.id.listview);
        // Only this one skin is a favourite, so tab 1 has exactly one row. Clicking it must reopen
        // the skin detail class, not the generic one.
        assertEquals(1, rows.getCount());
        click(rows, 0);
        Activity reopened = next(collection);
        assertEquals(ResManagerDetailPngPage.class, reopened.getClass());
        assertTrue(screen(reopened).contains("史蒂夫"));

        // Unfavouriting from the reopened page must leave the collection tab empty when it is
        // opened again.
        reopened.findViewById(R.id.strategy_detail_collect_img).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        View emptied = tab(open(CollectPage.class), 1);
        assertEquals(0, ((ListView) emptied.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void seedDetailCopiesItsSeedAndOpensTheGame() throws Exception {
        // firstOf with no extras opens the seed list, whose detail class is
        // ResManagerDetailZzPage. There, downbtn copies the seed number and starts StartApp.GAME.
        Activity seed = firstOf(ResManagerDownListZz.class);
        assertEquals(ResManagerDetailZzPage.class, seed.getClass());
        assertTrue(texts(tab(seed, 2)).contains("我的世界PE0.12版本种子使用教程"));
        seed.findViewById(R.id.downbtn).performClick();
        settle();
        ClipboardManager clip = (ClipboardManager) seed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1388582", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(StartApp.GAME, shadowOf(seed).getNextStartedActivity().getComponent().getPackageName());
    }
}
