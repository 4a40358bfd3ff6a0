/*
 * Drives the inventory editor reached from the world editor's gamethings button. After each change
 * it checks the main inventory saved in level.dat, through saved, which flattens the inventory to
 * slot:idxcount entries in list order. Items are viewed, recounted with the seek bar, deleted in
 * remove mode, or added from the material pages. The editor's statics are cleared before each test
 * for the same reason as in GameToolsJobTest.
 */
package cn.lorvaria.minecraftassist.gametools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.InventorySlot;
import net.zhuoweizhang.pocketinveditor.ItemStack;
import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;

import org.junit.Before;
import org.junit.Test;

import cn.lorvaria.minecraftassist.JobTest;
import cn.lorvaria.minecraftassist.R;

public class InventoryJobTest extends JobTest {

    /** A new process: the editor's statics start empty. */
    @Before
    public void freshProcess() {
        GameToolsMain.level = null;
        GameToolsMain.worldFolder = null;
    }

    /** The saved main inventory as "id x count" at each slot. */
    static String saved() throws Exception {
        List<String> out = new ArrayList<>();
        for (InventorySlot s : GameToolsJobTest.saved("我的世界").getPlayer().getInventory()) {
            // Each entry is slot:idxamount; for example 11:1x64 is slot 11 holding id 1 with
            // amount 64.
            out.add(s.getSlot() + ":" + s.getContents().getTypeId() + "x" + s.getContents().getAmount());
        }
        return out.toString();
    }

    static Activity inventory() throws Exception {
        // Opens a new editor and inventory on every call, so a second call shows what was saved.
        GameToolsMain tools = open(GameToolsMain.class);
        GameToolsJobTest.click(tools, R.id.gamethings);
        return next(tools);
    }

    @Test
    public void showsItemsSetsACountAndDeletesAnItem() throws Exception {
        Activity inv = inventory();
        String grid = texts(inv.getWindow().getDecorView());
        // The grid lists name(count) for each item in slot order.
        assertTrue(grid, grid.contains("钻石剑(1)\n钻石镐(1)\n石头(64)"));
        GridView items = inv.findViewById(R.id.grid);
        items.performItemClick(items.getChildAt(2), 2, 2);
        Activity detail = next(inv);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("石头\n数量\n64"));
        ((SeekBar) detail.findViewById(R.id.seekArc)).setProgress(30);
        GameToolsJobTest.click(detail, R.id.sure);
        assertTrue(detail.isFinishing());

        GameToolsJobTest.click(inv, R.id.remove);
        // In remove mode each cell shows remove_flag. Tapping the flag on cell 0 drops slot 9 from
        // the file.
        assertTrue(items.getChildAt(0).findViewById(R.id.remove_flag).isShown());
        items.getChildAt(0).findViewById(R.id.remove_flag).performClick();
        settle();
        assertEquals("[10:278x1, 11:1x30, 12:50x32, 13:364x16]", saved());
    }

    @Test
    public void addsTheChosenItemsToTheInventory() throws Exception {
        Activity inv = inventory();
        GameToolsJobTest.click(inv, R.id.add);
        Activity add = next(inv);
        View page = ((FragmentActivity) add).getSupportFragmentManager().getFragments().get(0).getView();
        GridView materials = page.findViewById(R.id.grid);
        // Choosing cells 2 and 4 appends them at slots 14 and 15, the next free slots after 13,
        // with 10 of each: 14:3x10 and 15:5x10.
        assertEquals("泥土", materials.getItemAtPosition(2).toString());
        materials.performItemClick(materials.getChildAt(2), 2, 2);
        materials.performItemClick(materials.getChildAt(4), 4, 4);
        page.findViewById(R.id.add).performClick(); // 保存到背包
        settle();
        assertTrue(add.isFinishing());
        assertEquals("[9:276x1, 10:278x1, 11:1x64, 12:50x32, 13:364x16, 14:3x10, 15:5x10]", saved());
    }

    @Test
    public void aCountOfZeroRemovesTheItem() throws Exception {
        Activity inv = inventory();
        GridView items = inv.findViewById(R.id.grid);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Activity detail = next(inv);
        ((SeekBar) detail.findViewById(R.id.seekArc)).setProgress(0);
        GameToolsJobTest.click(detail, R.id.sure);
        inv = inventory();
        assertFalse(texts(inv.getWindow().getDecorView()).contains("钻石剑"));
        assertEquals("[10:278x1, 11:1x64, 12:50x32, 13:364x16]", saved());
    }

    @Test
    public void savingWithNothingChosenKeepsTheInventoryAsItIs() throws Exception {
        Activity inv = inventory();
        GameToolsJobTest.click(inv, R.id.add);
        Activity add = next(inv);
        View page = ((FragmentActivity) add).getSupportFragmentManager().getFragments().get(0).getView();
        GridView materials = page.findViewById(R.id.grid);
        // The dirt chosen here is saved at slot 14 and then deleted through grid cell 5.
        materials.performItemClick(materials.getChildAt(2), 2, 2);
        GameToolsJobTest.click(add, R.id.add);

        inv = inventory(); // later, in the same run of the app: delete the dirt again
        GridView items = inv.findViewById(R.id.grid);
        GameToolsJobTest.click(inv, R.id.remove);
        items.getChildAt(5).findViewById(R.id.remove_flag).performClick();
        settle();
        assertEquals("[9:276x1, 10:278x1, 11:1x64, 12:50x32, 13:364x16]", saved());
        GameToolsJobTest.click(inv, R.id.add);
        add = next(inv);
        GameToolsJobTest.click(add, R.id.add);
        // Saving a second time with nothing chosen must not re-add the dirt picked earlier in the
        // same process, so the inventory stays exactly as it was.
        assertEquals("[9:276x1, 10:278x1, 11:1x64, 12:50x32, 13:364x16]", saved());
    }

    @Test
    public void aFullInventoryTakesNoMoreItems() throws Exception {
        File dat = new File(GameToolsJobTest.world("我的世界"), "level.dat");
        Level level = LevelDataConverter.read(dat);
        // Fills slots 14 to 44 with one item of id 4 each, which is 31 more slots beside the
        // existing slots 9 to 13. Adding then leaves the saved inventory equal to full.
        for (int slot = 14; slot < 45; slot++) {
            level.getPlayer().getInventory().add(new InventorySlot((byte) slot, new ItemStack((short) 4, (short) 0, 1)));
        }
        LevelDataConverter.write(level, dat);
        String full = saved();
        Activity inv = inventory();
        GameToolsJobTest.click(inv, R.id.add);
        Activity add = next(inv);
        View page = ((FragmentActivity) add).getSupportFragmentManager().getFragments().get(0).getView();
        GridView materials = page.findViewById(R.id.grid);
        materials.performItemClick(materials.getChildAt(2), 2, 2);
        page.findViewById(R.id.add).performClick();
        settle();
        assertEquals(full, saved());
    }
}
