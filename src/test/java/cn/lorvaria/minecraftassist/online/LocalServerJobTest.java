/*
 * Drives the local PocketMine server flow against JobTest's stub back end. It installs PHP into
 * the app's files directory, fetches the phar for the installed game version, then starts,
 * commands and stops the server from the console. Further tests cover a game version with no phar,
 * a missing game, and console buttons pressed before PHP or the phar exist. Background work is
 * polled with waitFor, which runs settle until a condition holds.
 */
package cn.lorvaria.minecraftassist.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.minecraftassist.JobTest;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.server.ServerService;

public class LocalServerJobTest extends JobTest {
    /**
     * The test application, whose files directory receives busybox, php and php.ini.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noPhar() {
        new File(MainActivityContact.Address).delete(); // the path is fixed when the class loads
    }

    @Test
    public void phpAndPharInstalledThenTheConsoleRunsTheServer() throws Exception {
        final MainActivityContact start = open(MainActivityContact.class);
        start.findViewById(R.id.layout_php5).performClick();
        final File dir = app.getFilesDir();
        // Installation counts as done once php.ini exists and the downloaded archive has been
        // removed.
        waitFor(() -> new File(dir, "php.ini").exists() && !new File(dir, "php5.tar.gz").exists());
        // busybox must carry the executable bit, not just exist.
        assertTrue(new File(dir, "busybox").canExecute() && new File(dir, "php").exists());

        start.findViewById(R.id.layout_zxxw).performClick();
        // The plugin list may start only after background work, so the test waits for the started
        // intent before following it.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity plug = next(start);
        assertTrue(plug instanceof PlugListActivity);
        plug.findViewById(R.id.btn_plug_download).performClick();
        // The downphar flag in the shared preferences marks the finished phar download.
        waitFor(() -> app.getSharedPreferences("minecraftassist", 0).getBoolean("downphar", false));
        assertTrue(new String(Files.readAllBytes(new File(MainActivityContact.Address).toPath()), "UTF-8")
                .contains("PocketMine-MP for 1.1.0")); // the phar for the installed game's version

        // A fresh home screen now finds the phar and opens the console rather than the plugin
        // list.
        MainActivityContact home = open(MainActivityContact.class);
        home.findViewById(R.id.layout_zxxw).performClick();
        final MainContactActivity console = (MainContactActivity) next(home);
        console.findViewById(R.id.btn_server_start).performClick();
        waitFor(() -> console(console).contains("Done!"));
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric records but does not run started services, so the service is built from the
        // recorded intent in order to read its foreground notification.
        ServerService running = Robolectric.buildService(ServerService.class, service).create().startCommand(0, 1).get();
        Notification n = shadowOf(running).getLastForegroundNotification();
        assertEquals("PocketMine 服务器运行中", n.extras.getString(Notification.EXTRA_TITLE));

        ((EditText) console.findViewById(R.id.et_command)).setText("list");
        console.findViewById(R.id.btn_command_send).performClick();
        waitFor(() -> console(console).contains("[INFO] list"));
        console.findViewById(R.id.btn_server_stop).performClick();
        waitFor(() -> console(console).contains("服务器已停止"));
        settle();
        // Stopping the server also stops ServerService and enables the start button again.
        assertEquals(ServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(console.findViewById(R.id.btn_server_start).isEnabled());
    }

    @Test
    public void withoutAPharForTheGameTheUserIsSentToGameOrConsole() throws Exception {
        // Version 0.9.0 has no phar on the stub back end, which brings up the no-plugin dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.mojang.minecraftpe").versionName = "0.9.0";
        MainActivityContact home = open(MainActivityContact.class);
        home.findViewById(R.id.layout_zxxw).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = texts(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("当前版本号暂时无对应插件") && text.contains("v:0.9.0"));
        // Cancelling that dialog still leads to the console.
        dialog.findViewById(R.id.btn_confirm_cancel).performClick();
        assertTrue(next(home) instanceof MainContactActivity);

        Activity plug = open(PlugListActivity.class);
        assertTrue(texts(plug.getWindow().getDecorView()).contains("当前版本号暂时无对应插件"));
        assertFalse(plug.findViewById(R.id.btn_plug_download).isEnabled());

        // Without the game package, the dialog reports the missing app instead.
        shadowOf(app.getPackageManager()).removePackage("com.mojang.minecraftpe");
        home = open(MainActivityContact.class);
        home.findViewById(R.id.layout_zxxw).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机中无我的世界应用"));
    }

    @Test
    public void consoleRefusesToStartWithoutPhpOrPhar() throws Exception {
        MainContactActivity console = open(MainContactActivity.class);
        console.findViewById(R.id.btn_server_start).performClick();
        // The PHP check comes first, and an empty php file is enough to pass it.
        assertEquals("请先安装 PHP", toast());
        new File(app.getFilesDir(), "php").createNewFile();
        console.findViewById(R.id.btn_server_start).performClick();
        assertEquals("请先下载插件 PocketMine-MP.phar", toast());
        ((EditText) console.findViewById(R.id.et_command)).setText("list");
        console.findViewById(R.id.btn_command_send).performClick();
        assertEquals("服务器未启动", toast());
        // None of the refused actions started the server service.
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    private static String toast() throws Exception {
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String console(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_console)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 30 settles, each about 0.9 seconds of 30 looper idles with 30 ms sleeps, so
        // roughly 27 seconds pass before the final assertion fails.
        for (int i = 0; i < 30 && !done.call(); i++) settle();
        assertTrue(done.call());
    }
}
