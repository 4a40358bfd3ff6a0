package cn.lorvaria.minecraftassist.gametools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.lorvaria.minecraftassist.JobTest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookT6Test extends JobTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/t6/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("== " + name + "\n" + texts(v));
    }

    @Test
    public void look() throws Exception {
        GameToolsMain g = open(GameToolsMain.class);
        settle();
        shot(g, "main");
    }
}
