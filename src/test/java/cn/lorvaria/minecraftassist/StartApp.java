/*
 * Runs the app once in Robolectric and reports what ends up on screen. start prepares the network
 * and storage and calls installGame. It then either follows the launch chain or opens one named
 * activity, both through launch, which checks that the activity is declared before building it.
 * After waiting for replies, it prints the visible texts with printTexts and renders the decor
 * view to a PNG. readAll and write are the file helpers installGame uses to lay out the game's
 * options file, its servers file and an unpacked world.
 */
package cn.lorvaria.minecraftassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.backend.StubServer;

/**
 * The start command (README): does the phone's part. Starts the back-end stand-in and points the JVM's HTTP
 * proxy at it, mounts the emulated external storage, installs a stand-in Minecraft PE (package, launch activity,
 * versionName, its files under games/com.mojang), launches TransitionActivity and follows the activities it
 * starts to StartPage, lets the network answer, then prints the texts on the screen and saves
 * target/screen.png. With -Dactivity=.SomePage (and -Dextras=key=value,key:i=1,key:z=true,key:l=2) it opens
 * that declared activity with those extras instead, as am start would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Package name of Minecraft PE. Tests compare the packages of started activities against it.
     */
    static final String GAME = "com.mojang.minecraftpe";

    @Test
    public void start() throws Exception {
        // Only the http.* proxy properties are set, so only plain HTTP requests that use the JVM's
        // default proxy settings reach the port StubServer returns.
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // The storage is marked mounted before installGame writes under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installGame();

        String name = System.getProperty("activity", "");
        Activity activity;
        // With no activity property, each intent the current activity starts is launched in turn.
        // When none is pending, the main looper advances 100 ms so delayed starts can fire. The
        // loop ends at StartPage or after 100 rounds, keeping whatever activity it last reached.
        if (name.isEmpty()) {
            activity = launch(new Intent(RuntimeEnvironment.getApplication(), TransitionActivity.class));
            for (int i = 0; i < 100 && !(activity instanceof StartPage); i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) activity = launch(next);
                else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } else {
            // A name starting with a dot is completed with the app's package, as am start does.
            // Any other name is taken as a full class name.
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? RuntimeEnvironment.getApplication().getPackageName() + name : name);
            // Each entry is split at its first '='. A :i, :l or :z suffix is stripped and picks
            // int, long or boolean; otherwise the value stays a String. For example, n:i=2 puts
            // the int 2 under n. An unset property splits to one empty entry, which is skipped. An
            // entry with no '=' makes substring throw.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.isEmpty()) continue;
                String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
                if (key.endsWith(":i")) intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
                else if (key.endsWith(":l")) intent.putExtra(key.substring(0, key.length() - 2), Long.parseLong(value));
                else if (key.endsWith(":z")) intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
            activity = launch(intent);
        }
        // the network answers on real threads; Volley and the image cache deliver on the main looper
        for (int i = 0; i < 80; i++) {
            // 80 rounds of idle plus a 50 ms sleep give replies about 4 seconds to arrive. Each
            // idle runs whatever the background threads have posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(screen);
        // Robolectric keeps the latest toast after it has gone, so a toast from any point in the
        // run is printed.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The bitmap takes the decor view's laid-out size, so the @Config qualifiers set the image
        // size: 360dp wide at xhdpi's factor of 2 gives 720 pixels. Drawing it relies on native
        // graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and mkdirs makes target if it
        // is missing.
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        StubServer.stop();
    }

    /** Opens a declared activity the way the system would, through to visible. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // getActivityInfo throws NameNotFoundException for a component the manifest does not
        // declare, so an undeclared name fails here as it would on a phone.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Minecraft PE as a phone has it: the package with a launch activity and a version, and its files. */
    static void installGame() throws Exception {
        // The package is given a version and a label, so code that asks for the installed game's
        // version or name finds them.
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionName = "1.1.0";
        game.versionCode = 871010000;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.name = "Minecraft Pocket Edition";
        game.applicationInfo.nonLocalizedLabel = "Minecraft Pocket Edition";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(game);
        ComponentName main = new ComponentName(GAME, "com.mojang.minecraftpe.MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter on MainActivity lets a launch-intent lookup for the package
        // resolve to that activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);

        // Files go where the game keeps them on external storage: options.txt with player
        // settings, the servers file, and the world entries under minecraftWorlds.
        File mojang = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
        File pe = new File(mojang, "minecraftpe");
        pe.mkdirs();
        write(new File(pe, "options.txt"), ("mp_username:Steve\nmp_server_visible:1\ngame_difficulty:2\ngame_thirdperson:0\n"
                + "game_language:zh_CN\ngame_flatworldlayers:7,2x3,2\nctrl_islefthanded:0\nctrl_usetouchjoypad:1\n"
                + "gfx_gamma:0.5\ngfx_dpadscale:1\ndev_showchunkmap:0\n").getBytes("UTF-8"));
        // The servers file starts empty, so a later join writes its first line.
        write(new File(pe, "external_servers.txt"), new byte[0]);
        // Each entry of the archive StubServer.world returns is written under minecraftWorlds with
        // its own relative name. write makes any missing folders.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(StubServer.world("我的世界")))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                write(new File(mojang, "minecraftWorlds/" + e.getName()), readAll(zip));
            }
        }
    }

    static void printTexts(View view) {
        // A view that is not shown cuts off its whole subtree. A TextView is printed only if it
        // has text and some part of it lies on screen. Children are visited in order, so output
        // follows the tree depth first.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    static byte[] readAll(ZipInputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads the current zip entry until read stops returning a positive count, which happens
        // at the entry's end.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void write(File file, byte[] data) throws Exception {
        // Missing parent folders are made first, and an existing file is replaced.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
