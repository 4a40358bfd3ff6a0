package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class T2Look extends JobTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/t2/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("==== " + name + "\n" + texts(v).replace('\n', '|') + "\ntoast: " + ShadowToast.getTextOfLatestToast());
    }
    static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ViewPager p = pager(((ViewGroup) v).getChildAt(i)); if (p != null) return p; }
        return null;
    }
    void tabs(Class<? extends Activity> c, Object... extras) throws Exception {
        Activity a = open(c, extras);
        ViewPager p = pager(a.getWindow().getDecorView());
        int n = p == null ? 1 : p.getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            if (p != null) p.setCurrentItem(i, false);
            settle(); settle();
            shot(a, c.getSimpleName() + i);
        }
    }
    @Test public void look() throws Exception {
        String w = System.getProperty("look", "VideoPage");
        tabs((Class<? extends Activity>) Class.forName("cn.lorvaria.minecraftassist." + w));
    }
}
