/*
 * Exercises the world-save screens against files on the emulated external storage. It covers
 * importing a zip or a folder, copying a world under a dated name, zipping it into the backup
 * folder, exporting to a chosen folder, deleting, and the per-type download tabs. The world at
 * WORLD must exist when each test starts, and levelDat reads its bytes for comparison. File
 * picking goes through choose, which drives the MyFileManager activity and hands its result back
 * to the host. Waiting uses until from DownloadJobTest, because these results appear only later.
 */
package cn.lorvaria.minecraftassist;

import static cn.lorvaria.minecraftassist.DownloadJobTest.sd;
import static cn.lorvaria.minecraftassist.DownloadJobTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.backend.StubServer;
import cn.lorvaria.minecraftassist.adapter.SlidingTabMyResAdapter;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadInfo;

/** Job 5: my resources — worlds, import, backups, export, delete, the downloaded textures/JS/skins. */
public class MyResourcesJobTest extends JobTest {

    /**
     * Path under sd of the world each test starts from; copies, backups and exports take their
     * names from its folder name.
     */
    static final String WORLD = "games/com.mojang/minecraftWorlds/我的世界";

    /** Picks the entry at the end of the path in the MyFileManager the host started, confirms, and hands the result back. */
    static void choose(Activity host, String... path) throws Exception {
        // The request is peeked, not consumed, so next can still follow it; it is kept to route
        // the picker's result back to the right request.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity files = next(host);
        ListView list = (ListView) files.findViewById(R.id.list);
        for (int p = 0; p < path.length; p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // An entry matches only when its first text line is exactly the name, so 导出 would
                // not match a row titled 导出文件.
                if (!texts(list.getChildAt(i)).startsWith(path[p] + "\n")) continue;
                // Every name but the last opens a folder; the last is marked with its own select
                // button rather than opened.
                if (p < path.length - 1) list.performItemClick(list.getChildAt(i), i, i);
                else list.getChildAt(i).findViewById(R.id.btn_file_select).performClick();
                break;
            }
            // settle after each step lets the list reload for the folder just opened; a name not
            // found leaves the list as it is.
            settle();
        }
        files.findViewById(R.id.buttonConfirm).performClick();
        // receiveResult gives the host the picker's result code and intent for the original
        // request.
        shadowOf(host).receiveResult(request, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        settle();
    }

    static void selectFirst(Activity page) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Starting at getHeaderViewsCount skips header rows, so this is the first world row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_select).performClick();
    }

    static byte[] levelDat() throws Exception {
        return Files.readAllBytes(sd(WORLD + "/level.dat").toPath());
    }

    @Test
    public void myResourcesListsTheWorldsAndImportsAWorldZip() throws Exception {
        // StubServer.world supplies zip bytes for a world named 导入世界; the second file has a .zip
        // name but is not a zip, so the import must fail.
        Files.write(sd("导入世界.zip").toPath(), StubServer.world("导入世界"));
        Files.write(sd("坏的.zip").toPath(), "not a zip".getBytes("UTF-8"));
        Activity mine = open(MyResourcePage.class);
        assertTrue(texts(mine.getWindow().getDecorView()).contains("我的世界"));

        mine.findViewById(R.id.btn_import).performClick();
        choose(mine, "导入世界.zip");
        // until keeps polling until the toast text matches.
        until(() -> "文件已导入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sd("games/com.mojang/minecraftWorlds/导入世界/level.dat").exists());

        mine.findViewById(R.id.btn_import).performClick();
        choose(mine, "坏的.zip");
        until(() -> "导入失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backupsCopyTheWorldBesideItAndZipItIntoTheBackupFolder() throws Exception {
        // Copies and backups carry today's date in yyyy-MM-dd, so the expected names are built the
        // same way.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Activity copy = open(MyResBackupPage.class);
        copy.findViewById(R.id.btn_export_page).performClick();
        // With nothing selected the export button only toasts.
        assertEquals("请选择要导出的存档", ShadowToast.getTextOfLatestToast());
        selectFirst(copy);
        copy.findViewById(R.id.btn_export_page).performClick();
        // The first copy sits beside the world as 我的世界 plus the date; a second copy on the same
        // day gets the _1 suffix instead of overwriting it.
        until(() -> sd(WORLD + day + "/level.dat").exists());
        copy.findViewById(R.id.btn_export_page).performClick();
        until(() -> sd(WORLD + day + "_1/level.dat").exists());
        assertArrayEquals(levelDat(), Files.readAllBytes(sd(WORLD + day + "/level.dat").toPath()));

        Activity zip = open(BackupExportPage.class);
        zip.findViewById(R.id.btn_fast_backup).performClick();
        File backups = sd("games/com.mojang/minecraftWorlds_backup/我的世界");
        // Exactly one file must land in the world's backup folder, and the toast must name where
        // it went.
        until(() -> backups.list() != null && backups.list().length == 1 && ShadowToast.getTextOfLatestToast().contains("已备份到"));
        try (ZipFile backup = new ZipFile(backups.listFiles()[0])) {
            assertTrue(backups.list()[0], backups.list()[0].startsWith("我的世界" + day));
            // level.dat sits at the zip's root and keeps the world file's size.
            assertEquals(levelDat().length, backup.getEntry("level.dat").getSize());
        }
    }

    @Test
    public void exportZipsChosenWorldsIntoAPickedFolderAndDeleteRemovesThem() throws Exception {
        sd("导出").mkdirs();
        sd("games/com.mojang/minecraftWorlds/坏世界").mkdirs();
        // This keeps selectFirst on 我的世界 even though a second world folder exists.
        Files.write(sd("games/com.mojang/minecraftWorlds/坏世界/level.dat").toPath(), new byte[0]); // left out of the lists
        Activity export = open(ExportPage.class);
        selectFirst(export);
        export.findViewById(R.id.btn_export_page).performClick();
        choose(export, "导出");
        // The export zip is named after the world and today's date, inside the folder picked in
        // choose.
        File out = sd("导出/我的世界" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".zip");
        until(() -> ShadowToast.getTextOfLatestToast().contains("已导出到"));
        try (ZipFile zip = new ZipFile(out)) {
            assertEquals(levelDat().length, zip.getEntry("level.dat").getSize());
        }

        Activity delete = open(MyResMapDelePage.class);
        delete.findViewById(R.id.btn_delete_page).performClick();
        assertEquals("请选择要删除的存档", ShadowToast.getTextOfLatestToast());
        selectFirst(delete);
        delete.findViewById(R.id.btn_delete_page).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast counts the worlds deleted, here one.
        until(() -> "已删除1个存档".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sd(WORLD).exists());
        // With no worlds left the page must show an AlertDialog titled with the
        // noworldsfound_title string.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && delete.getString(R.string.noworldsfound_title)
                .equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
    }

    @Test
    public void theTexturesJsAndSkinsTabsListTheirOwnDownloads() throws Exception {
        // Download records are written straight into the lorvaria database, one for each restype
        // 1, 3, 4 and 5; titles is indexed by restype, so the unused slots stay empty.
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "lorvaria", 1, null);
        String[] titles = {"地图甲", "", "", "材质乙", "插件丙", "皮肤丁"};
        for (int restype : new int[]{1, 3, 4, 5}) {
            NewsRaiders news = new NewsRaiders();
            news.setAid("" + (6000 + restype));
            news.setTitle(titles[restype]);
            db.save(new DownloadInfo("http://files.example/res/x", titles[restype], sd("x").getPath(), true, false, news, restype));
        }
        Activity mine = open(MyResourcePage.class);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.pager);
        List<String> tabs = new ArrayList<String>();
        // Only pages 1 to 3 are read, and 地图甲 with restype 1 must appear on none of them.
        for (int i = 1; i <= 3; i++) {
            pager.setCurrentItem(i, false);
            settle();
            ListView list = (ListView) ((SlidingTabMyResAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.listview);
            tabs.add(texts(list).replace("\n", " ").trim());
        }
        // Each list's text folds onto one line, title then 编辑, so every tab must hold exactly its
        // own download: 材质乙, 插件丙, 皮肤丁 in that order.
        assertEquals("[材质乙 编辑, 插件丙 编辑, 皮肤丁 编辑]", tabs.toString());
    }

    @Test
    public void resourceManagementImportsAWorldFolder() throws Exception {
        File folder = sd("存档/搬来的世界");
        folder.mkdirs();
        // The folder's level.dat is a byte copy of the installed world's, so the import can be
        // checked byte for byte.
        Files.write(new File(folder, "level.dat").toPath(), levelDat());
        Activity manage = open(ResManagePage.class);
        manage.findViewById(R.id.btn_import).performClick();
        // choose opens 存档 and then selects 搬来的世界 itself, so a folder is imported rather than a
        // zip.
        choose(manage, "存档", "搬来的世界");
        until(() -> "文件已导入".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(levelDat(), Files.readAllBytes(sd("games/com.mojang/minecraftWorlds/搬来的世界/level.dat").toPath()));
    }
}
