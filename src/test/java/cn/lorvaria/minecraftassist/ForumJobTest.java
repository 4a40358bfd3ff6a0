package cn.lorvaria.minecraftassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumJobTest extends JobTest {

    static void look(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/t3/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + "\n" + texts(v) + "toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explore() throws Exception {
        BbsPage page = open(BbsPage.class, "fid", 300);
        look(page, "bbs");
        ListView list = page.findViewById(R.id.bbs_listview);
        System.out.println("count " + list.getCount() + " headers " + list.getHeaderViewsCount());
        page.findViewById(R.id.btn_guanzhu).performClick();
        Activity login = next(page);
        System.out.println("follow -> " + login);
        page.findViewById(R.id.btn_add).performClick();
        System.out.println("add -> " + next(page));
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Activity detail = next(page);
        look(detail, "detail");
        page.getSharedPreferences("minecraftassist", 0).edit().putInt("uid", 2).putString("userName", "alex").commit();
        Activity fatie = open(BbsFatiePage.class, "fid", 300);
        look(fatie, "fatie");
    }
}
