package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class T4LookTest extends JobTest {
    static void look(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        System.out.println("=== " + name + " " + a.getClass().getSimpleName() + "\n" + texts(v).replace('\n', '|'));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/t4/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test public void ziyuan() throws Exception { look(open(ZiyuanActivity.class), "ziyuan"); }
    @Test public void map() throws Exception { look(open(HomeMapActivity.class), "map"); }
    @Test public void cj() throws Exception { look(open(HomeCjActivity.class), "cj"); }
    @Test public void cz() throws Exception { look(open(HomeCzActivity.class), "cz"); }
    @Test public void skin() throws Exception { look(open(HomeSkinActivity.class), "skin"); }
}
