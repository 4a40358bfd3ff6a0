/*
 * Robolectric tests for resource downloads and game-version installs, checked by their effects:
 * files under external storage, the DownloadInfo rows in the "lorvaria" database, button labels
 * and the intents started. until() repeats settle() while a background download completes,
 * record() reads state straight from the database, and rowButton() finds a list row's download
 * button. One test serves a map from its own local HttpServer that sends half a file and stalls,
 * so pausing and resuming can be checked byte for byte. The last tests cover opening a downloaded
 * map, the missing-game prompt and the app update check.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.backend.StubServer;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;

/** Jobs 4 (downloads) and 10 (game versions, the not-installed notice, the app update check). */
public class DownloadJobTest extends JobTest {

    /**
     * Paths are relative to the external storage root, e.g. sd("mineCraftdownload/skin/史蒂夫.png").
     */
    static File sd(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void until(Callable<Boolean> done) throws Exception {
        // Runs up to 20 settle rounds and stops early once done holds; the final assertTrue fails
        // the test if the condition is still false after 20 rounds.
        for (int i = 0; i < 20 && !done.call(); i++) settle();
        assertTrue(done.call());
    }

    /** The download record kept in the "lorvaria" database (read from the database, not the manager's memory). */
    static DownloadInfo record(String title) throws Exception {
        // Scans every stored row and returns the first whose title matches, or null; the polled
        // conditions check for null before reading the state.
        for (DownloadInfo info : DbUtils.create(RuntimeEnvironment.getApplication(), "lorvaria", 1, null).findAll(DownloadInfo.class)) {
            if (info.getTitle().equals(title)) return info;
        }
        return null;
    }

    static Button rowButton(Activity list, int row) {
        ListView lv = (ListView) list.findViewById(R.id.listview_raiders);
        // Child views index only the visible rows, offset here by the headers, so row 0 assumes
        // the list is at its top.
        return (Button) lv.getChildAt(lv.getHeaderViewsCount() + row).findViewById(R.id.download_btn_xiazai);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mapFromItsDetailPageIsUnzippedIntoTheWorldsAndShownInTheGameTools() throws Exception {
        // restype 1 with a zip link: the file is unpacked into the worlds folder under its title,
        // and the button turns from 下载 to 打开.
        Activity detail = open(ResManagerDetailPage.class, "aid", "5001", "title", "彩虹跑酷", "shorttitle", "彩虹跑酷",
                "type", "小游戏地图", "downios", "http://files.example/res/5001.zip", "restype", 1);
        Button down = (Button) detail.findViewById(R.id.downbtn);
        assertEquals("下载", down.getText().toString());
        down.performClick();
        until(() -> sd("games/com.mojang/minecraftWorlds/彩虹跑酷/level.dat").exists());
        assertEquals("打开", down.getText().toString());
        assertEquals(HttpHandler.State.SUCCESS, record("彩虹跑酷").getState());
        assertEquals(1, record("彩虹跑酷").getRestype());

        open(GameToolsMain.class);
        // GameToolsMain keeps its world list in a static field, read here after the screen opens.
        assertTrue(GameToolsMain.worldslist.toString(), GameToolsMain.worldslist.toString().contains("彩虹跑酷"));
    }

    @Test
    public void textureJsAndSkinFromTheirListsLandInTheirFolders() throws Exception {
        // Each entry gives the list screen, typeid, expected file, title and restype. The restype
        // is also passed as typeKey and must be stored on the record; e.g. 4 puts 一键回家.js under
        // mineCraftdownload/JS.
        Object[][] lists = {{ResManagerDownListCz.class, 31446, "mineCraftdownload/cz/真实光影材质.zip", "真实光影材质", 3},
                {ResManagerDownListJs.class, 30726, "mineCraftdownload/JS/一键回家.js", "一键回家", 4},
                {ResManagerDownListPNG.class, 40672, "mineCraftdownload/skin/史蒂夫.png", "史蒂夫", 5}};
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked")
            Activity list = open((Class<Activity>) l[0], "typeid", l[1], "title", "列表", "typeKey", l[4]);
            rowButton(list, 0).performClick();
            until(() -> record((String) l[3]) != null && record((String) l[3]).getState() == HttpHandler.State.SUCCESS);
            assertTrue((String) l[2], sd((String) l[2]).length() > 0);
            assertEquals(l[4], record((String) l[3]).getRestype());
        }
        // Checking the JS file's first line tests the content, not just that something was
        // written.
        assertTrue(new String(Files.readAllBytes(sd("mineCraftdownload/JS/一键回家.js").toPath()), "UTF-8").startsWith("// 一键回家"));
    }

    @Test
    public void aSkinFromItsDetailPageShowsAsDownloadedInTheSkinListAndMyResources() throws Exception {
        Activity detail = open(ResManagerDetailPngPage.class, "aid", "5045", "title", "史蒂夫", "type", "皮肤",
                "downios", "http://files.example/res/5045.png", "restype", 5);
        // A skin from the detail page lands in the same skin folder as one from the list.
        detail.findViewById(R.id.downbtn).performClick();
        until(() -> record("史蒂夫") != null && record("史蒂夫").getState() == HttpHandler.State.SUCCESS);
        assertTrue(sd("mineCraftdownload/skin/史蒂夫.png").length() > 0);

        Activity list = open(ResManagerDownListPNG.class, "typeid", 40672, "title", "皮肤", "typeKey", 5);
        // The list reads the existing record, so row 0 shows 完成 without another download, and
        // MyResourcePage's tab 3 lists the skin.
        assertEquals("完成", rowButton(list, 0).getText().toString());
        assertTrue(texts(ResourceHubJobTest.tab(open(MyResourcePage.class), 3)).contains("史蒂夫"));
    }

    @Test
    public void aPausedMapDownloadKeepsItsPartAndResumesFromIt() throws Exception {
        byte[] zip = StubServer.world("彩虹跑酷");
        int half = zip.length / 2;
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the resume request be served while the first handler is still
        // blocked.
        slow.setExecutor(Executors.newCachedThreadPool());
        // A request without Range gets 200 and a full Content-Length but only the first half, then
        // waits on hold, so the client sees a stalled transfer. A resume sends Range "bytes=N-";
        // stripping non-digits gives N, and the reply is 206 with the rest. With a 1000-byte zip,
        // the first request gets 500 bytes and stalls, and "bytes=500-" returns bytes 500 to 999.
        slow.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, zip.length - from);
            OutputStream out = ex.getResponseBody();
            out.write(zip, from, range == null ? half : zip.length - from);
            out.flush();
            try {
                if (range == null) hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.close();
        });
        slow.start();
        try {
            Activity list = open(ResManagerDownList.class, "typeid", 40674, "title", "小游戏地图", "typeKey", 1);
            // The first row's item is pointed at the local server before its button is tapped.
            ListView lv = (ListView) list.findViewById(R.id.listview_raiders);
            ((NewsRaiders) lv.getItemAtPosition(lv.getHeaderViewsCount())).setDownios(
                    "http://127.0.0.1:" + slow.getAddress().getPort() + "/5001.zip");
            rowButton(list, 0).performClick();
            // The label reads 暂停 once the transfer is running.
            until(() -> "暂停".equals(rowButton(list, 0).getText().toString()));

            // The second tap pauses: the label becomes 继续, the record is CANCELLED, and the part
            // file keeps exactly the half already received.
            rowButton(list, 0).performClick();
            settle();
            assertEquals("继续", rowButton(list, 0).getText().toString());
            assertEquals(HttpHandler.State.CANCELLED, record("彩虹跑酷").getState());
            File part = sd("mineCraftdownload/gamed/彩虹跑酷.zip");
            assertEquals(half, part.length());

            // The third tap resumes from the part file; the whole file matching the zip shows the
            // rest was appended at the right offset.
            rowButton(list, 0).performClick();
            until(() -> sd("games/com.mojang/minecraftWorlds/彩虹跑酷/level.dat").exists());
            assertArrayEquals(zip, Files.readAllBytes(part.toPath()));
            assertEquals(HttpHandler.State.SUCCESS, record("彩虹跑酷").getState());
            assertEquals("打开", rowButton(list, 0).getText().toString());
        } finally {
            // Released in finally so the stalled handler thread ends even when an assertion fails;
            // the server then stops without delay.
            hold.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void aGameVersionDownloadsAndIsOfferedForInstall() throws Exception {
        Activity versions = open(MCVersionActivity.class);
        versions.findViewById(R.id.btn_110).performClick();
        // A confirmation dialog comes first, and only its positive button starts the download.
        assertEquals("确定要下载我的世界1.1版本？", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = sd("minecraftassist/download/minecraft_1.1.apk");
        until(apk::exists);
        // Once the APK exists, an ACTION_VIEW intent with the package-archive MIME type offers it
        // for install.
        Intent install = shadowOf(versions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/minecraft_1.1.apk"));
        // The intent's URI is resolved back to a file by its last segment and compared byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(sd("minecraftassist/download/" + install.getData().getLastPathSegment()).toPath()));

        // a second ask for the same version installs the file already there, without downloading again
        versions.findViewById(R.id.btn_110).performClick();
        assertEquals(install.getData(), shadowOf(versions).getNextStartedActivity().getData());
    }

    @Test
    public void openingADownloadedMapStartsTheGameOrOffersItsDownload() throws Exception {
        Activity list = open(ResManagerDownList.class, "typeid", 40674, "title", "小游戏地图", "typeKey", 1);
        // The first tap downloads; once the label reads 打开, a tap launches the game package.
        rowButton(list, 0).performClick();
        until(() -> "打开".equals(rowButton(list, 0).getText().toString()));
        rowButton(list, 0).performClick();
        assertEquals(StartApp.GAME, shadowOf(list).getNextStartedActivity().getComponent().getPackageName());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Removing the game's activity and package makes the next tap prompt for its download
        // instead; confirming opens MCVersionActivity.
        shadowOf(pm).removeActivity(new ComponentName(StartApp.GAME, "com.mojang.minecraftpe.MainActivity"));
        shadowOf(pm).removePackage(StartApp.GAME);
        rowButton(list, 0).performClick();
        assertEquals("您还没有安装我的世界，是否前往下载？", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(next(list) instanceof MCVersionActivity);
    }

    @Test
    public void theUpdateCheckOffersANewerAppAndOtherwiseSaysWhy() throws Exception {
        Activity home = open(StartPage.class);
        // Opening StartPage runs the update check by itself and shows the newer-version dialog.
        assertEquals("发现新版本 1.1", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("http://files.example/app/minecraftassist-1.1.apk", shadowOf(home).getNextStartedActivity().getDataString());

        // Raising the installed versionCode to 2 makes the same reply count as not newer.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 2;
        cn.lorvaria.minecraftassist.util.UpdateManager.getUpdateManager().checkAppUpdate(home, true, home.getString(R.string.updateurl));
        settle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        StubServer.stop();
        cn.lorvaria.minecraftassist.util.UpdateManager.getUpdateManager().checkAppUpdate(home, true, home.getString(R.string.updateurl));
        // The failure toast may arrive only after several rounds, so it is polled with until().
        until(() -> "检查更新失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
