package cn.lorvaria.minecraftassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.minecraftassist.gametools.GameToolsMain;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadJobTest extends JobTest {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/t5/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void explore() throws Exception {
        Activity list = open(ResManagerDownList.class, "typeid", 40674, "title", "小游戏地图", "typeKey", 1);
        shot(list, "list");
        System.out.println("LIST " + texts(list.getWindow().getDecorView()));
        ListView lv = (ListView) list.findViewById(R.id.listview_raiders);
        System.out.println("count " + lv.getCount() + " children " + lv.getChildCount());
        View row = lv.getChildAt(lv.getHeaderViewsCount());
        row.findViewById(R.id.download_btn_xiazai).performClick();
        for (int i = 0; i < 5; i++) settle();
        System.out.println("AFTER " + texts(row));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        File w = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
        System.out.println("worlds " + java.util.Arrays.toString(w.list()));
        shot(list, "list2");
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        Activity detail = next(list);
        shot(detail, "detail");
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
    }
}
