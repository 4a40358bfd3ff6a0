/*
 * Drives the online-server screens end to end with the inherited open, next, settle and texts
 * helpers. The first test covers the recommended list and a server's detail page: copying the IP
 * and port, toggling the favourite and joining. The second covers the category and search lists,
 * and checks that the join button opens the tools screen once the game package is gone. The third
 * covers the two-step submission form and its field checks. Joins are checked in two ways: by the
 * servers file the app writes on external storage, read back by servers(), and by the package of
 * the next started activity.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.minecraftassist.gametools.GameToolsMain;

public class OnlineJobTest extends JobTest {

    @Test
    public void recommendedServerIsCopiedCollectedAndJoined() throws Exception {
        OnlineActivity online = open(OnlineActivity.class);
        ListView rec = (ListView) online.findViewById(R.id.listview);
        String list = texts(rec);
        assertTrue(list, list.contains("星空生存") && !list.contains("方块农场")); // only typeid 31570
        assertTrue(texts(online.getWindow().getDecorView()).contains("我的世界PE服务器联机注册实况教学")); // 教程 tab
        // Row 1 is clicked with its own adapter id. Its detail page is later shown to be the 星空生存
        // server, since that title lands in the collection and in the servers file.
        rec.performItemClick(null, 1, rec.getAdapter().getItemId(1));
        Activity detail = next(online);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("IP:s1.mcserver.example(点击可复制)"));

        // Each button press replaces the primary clip, so reading item 0 right after each click
        // shows which value that button copied.
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        detail.findViewById(R.id.btn_ip).performClick();
        assertEquals("s1.mcserver.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.btn_port).performClick();
        assertEquals("19132", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The favourite toggles. The first press stores it, and a freshly opened CollectPage lists
        // it on pager page 2. A second press on the same detail page removes it.
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        CollectPage collect = open(CollectPage.class);
        ((ViewPager) collect.findViewById(R.id.pager)).setCurrentItem(2);
        settle();
        assertTrue(texts(collect.getWindow().getDecorView()).contains("星空生存服务器"));
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        // The file is compared whole, so joining must have written exactly one line of
        // id:title:host:port ending in a newline. Only then is the game package started.
        detail.findViewById(R.id.btn_in).performClick();
        assertEquals("7001:星空生存:s1.mcserver.example:19132\n", servers());
        assertEquals("com.mojang.minecraftpe", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void categoriesAndSearchFilterAndTheListJoinsOnlyWithTheGame() throws Exception {
        OnlineActivity online = open(OnlineActivity.class);
        // rl_pvp opens the PvP category. Its list must hold both PvP servers and leave out 星空生存
        // from the recommended list.
        online.findViewById(R.id.rl_pvp).performClick();
        Activity pvp = next(online);
        String list = texts(pvp.getWindow().getDecorView());
        assertTrue(list, list.contains("极限竞技场") && list.contains("战墙") && !list.contains("星空生存"));
        assertTrue(texts(open(OnlineClassListPage.class, "type", "zh").getWindow().getDecorView()).contains("离线")); // status 0

        joinButton(pvp, "战墙").performClick();
        assertEquals("7004:战墙:s4.mcserver.example:19132\n", servers());
        assertEquals("com.mojang.minecraftpe", shadowOf(pvp).getNextStartedActivity().getComponent().getPackageName());
        // Removing both the launch activity and the package makes the game look uninstalled to the
        // app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity"));
        pm.removePackage("com.mojang.minecraftpe");
        // The servers file still holds only the 战墙 line, so joining without the game writes
        // nothing and GameToolsMain opens instead.
        joinButton(pvp, "极限竞技场").performClick();
        assertEquals("7004:战墙:s4.mcserver.example:19132\n", servers());
        assertEquals(GameToolsMain.class.getName(), shadowOf(pvp).getNextStartedActivity().getComponent().getClassName());

        // An empty query is refused with a toast. Keyword 4 then filters the list. A typed query
        // with no match shows tv_noresult.
        online.findViewById(R.id.btn_search).performClick();
        Activity search = next(online);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索关键词", toast());
        GridView keys = (GridView) search.findViewById(R.id.gd_key);
        keys.performItemClick(null, 4, 4); // 起床战争
        settle();
        list = texts(search.findViewById(R.id.listview));
        assertTrue(list, list.contains("起床战争") && !list.contains("星空生存"));
        ((EditText) search.findViewById(R.id.searched)).setText("空岛");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noresult).getVisibility());
    }

    @Test
    public void submissionTakesTwoStepsAndRefusesMissingFields() throws Exception {
        OnlineActivity online = open(OnlineActivity.class);
        // Pressing next on the empty first step must be refused with the name-required toast.
        online.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入服务器名称！", toast());
        // This title is 21 characters, one over the 20-character limit. The step is refused even
        // with a description filled in, and lin_first stays visible.
        type(online, R.id.edt_server_title, "一二三四五六七八九十一二三四五六七八九十一");
        type(online, R.id.edt_server_dec, "24小时开放的生存服");
        online.findViewById(R.id.btn_next).performClick();
        assertEquals("名称不能超过20字数限制！", toast());
        assertEquals(View.VISIBLE, online.findViewById(R.id.lin_first).getVisibility());

        // A title within the limit passes the first step, which hides lin_first and shows the
        // second.
        type(online, R.id.edt_server_title, "测试生存服");
        online.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, online.findViewById(R.id.lin_first).getVisibility());
        Button commit = (Button) online.findViewById(R.id.btn_commit);
        // With the IP or domain empty the commit is refused. The button stays enabled, so it can
        // be pressed again.
        commit.performClick();
        assertEquals("请填写服务器ID或域名！", toast());
        assertTrue(commit.isEnabled());

        type(online, R.id.edt_server_type, "生存");
        type(online, R.id.edt_server_version, "1.1");
        type(online, R.id.edt_server_ip, "t.mc.example");
        type(online, R.id.edt_server_port, "19133");
        type(online, R.id.edt_server_support, "50");
        // With every second-step field filled, the commit succeeds: the toast appears, the button
        // text changes and the button is disabled. The new server then appears in the list opened
        // with type sc.
        commit.performClick();
        settle();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("提交成功", commit.getText().toString());
        assertFalse(commit.isEnabled());
        assertTrue(texts(open(OnlineClassListPage.class, "type", "sc").getWindow().getDecorView()).contains("测试生存服"));
    }

    /**
     * Calls settle before reading, so that a toast raised after the click returned is the one
     * seen. getTextOfLatestToast gives null if no toast was shown.
     */
    private static String toast() throws Exception {
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Looks only at the rows the ListView currently holds as children and matches tv_title
     * exactly. A title that is off screen or absent is thrown as an AssertionError.
     */
    private static View joinButton(Activity a, String title) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i).findViewById(R.id.btn_jinru_server);
        }
        throw new AssertionError(title);
    }

    /**
     * Reads the whole file from emulated external storage as UTF-8. If the file does not exist,
     * readAllBytes throws.
     */
    private static String servers() throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "games/com.mojang/minecraftpe/external_servers.txt").toPath()), "UTF-8");
    }
}
