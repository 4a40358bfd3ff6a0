package cn.lorvaria.minecraftassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import cn.lorvaria.backend.StubServer;

/** The device for the job tests: a fresh back-end stand-in, the game installed, and ways to drive screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTest {

    @Before
    public void device() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + StubServer.start(0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartApp.installGame();
        // a fresh process: no download manager or database handle left from the previous test's app
        java.lang.reflect.Field manager = cn.lorvaria.minecraftassist.download.DownloadService.class.getDeclaredField("DOWNLOAD_MANAGER");
        manager.setAccessible(true);
        manager.set(null, null);
        java.lang.reflect.Field dbs = com.lidroid.xutils.DbUtils.class.getDeclaredField("daoMap");
        dbs.setAccessible(true);
        ((java.util.Map<?, ?>) dbs.get(null)).clear();
    }

    @After
    public void shutdown() {
        StubServer.stop();
    }

    /** Opens an activity with extras given as key, value pairs, and lets the network answer. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> type, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        T activity = (T) StartApp.launch(intent);
        settle();
        return activity;
    }

    /** Follows the activity that the given one started; null if it started none. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        Activity activity = StartApp.launch(intent);
        settle();
        return activity;
    }

    /** Runs the main looper while the back end and worker threads answer. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Every visible text below the view, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
