/*
 * Drives the world editor against save files in Robolectric's external storage: the game's worlds
 * folder and its options.txt. Tests tap editor controls and then reread level.dat through
 * LevelDataConverter, or read options.txt line by line, to confirm that each change reached the
 * disk. GameToolsMain keeps the loaded level and world folder in static fields, so both are
 * cleared before each test. click always settles, so a write has finished before the file is read.
 */
package cn.lorvaria.minecraftassist.gametools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;
import net.zhuoweizhang.pocketinveditor.util.Vector3f;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.lorvaria.backend.StubServer;
import cn.lorvaria.minecraftassist.JobTest;
import cn.lorvaria.minecraftassist.R;

public class GameToolsJobTest extends JobTest {
    static File world(String name) {
        // name may include a path inside the world, such as 我的世界/level.dat, so this also builds
        // paths to single files.
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds/" + name);
    }

    static File options() {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/options.txt");
    }

    /** A new process: the editor's statics start empty. */
    @Before
    public void freshProcess() {
        // Without clearing these, a level loaded by an earlier test would carry over into this
        // one.
        GameToolsMain.level = null;
        GameToolsMain.worldFolder = null;
    }

    static Level saved(String world) throws Exception {
        // Reads from disk on every call, so assertions check what was written and not the editor's
        // in-memory state.
        return LevelDataConverter.read(new File(world(world), "level.dat"));
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    @Test
    public void editsTheFirstWorldAndOptionsThenLaunchesTheGame() throws Exception {
        GameToolsMain tools = open(GameToolsMain.class);
        EditText name = tools.findViewById(R.id.worldnametxt);
        assertEquals("我的世界", name.getText().toString());
        name.setText("新的世界");
        click(tools, R.id.gamemod);        // survival -> creative
        click(tools, R.id.timemod);        // day 6000 -> night
        click(tools, R.id.flyable_button); // creative gave flying; turn it off
        click(tools, R.id.chongsheng_btn); // teleport to spawn
        // The status line joins the mode and the time with a newline.
        assertTrue(texts(tools.getWindow().getDecorView()).contains("创造\n晚上"));
        Level level = saved("我的世界");
        assertEquals("新的世界", level.getLevelName());
        assertEquals(1, level.getGameType());
        // One time tap stores 9600. A second tap, a few lines below, stores 0.
        assertEquals(9600, level.getTime());
        assertFalse(level.getPlayer().getAbilities().mayFly);
        // Creative mode keeps invulnerable set even though flying was switched off on its own.
        assertTrue(level.getPlayer().getAbilities().invulnerable);
        Vector3f pos = level.getPlayer().getLocation();
        // The player is moved to the spawn point, 128 64 128.
        assertEquals("128.0 64.0 128.0", pos.getX() + " " + pos.getY() + " " + pos.getZ());
        click(tools, R.id.timemod);        // night -> back to the start of the day
        assertEquals(0, saved("我的世界").getTime());

        click(tools, R.id.night_see_button);
        click(tools, R.id.thridvision_button);
        click(tools, R.id.shiziable_button);
        // The three switches write gamma 15, third person 1 and touch joypad 0. The mp_username
        // line also remains in the file.
        List<String> options = FileUtils.readLines(options());
        assertTrue(options.toString(), options.contains("gfx_gamma:15") && options.contains("game_thirdperson:1")
                && options.contains("ctrl_usetouchjoypad:0") && options.contains("mp_username:Steve"));

        click(tools, R.id.startgame);
        Intent launch = shadowOf(tools).getNextStartedActivity();
        // The start button launches the game by its package name.
        assertEquals("com.mojang.minecraftpe", launch.getComponent().getPackageName());
    }

    @Test
    public void switchesShowOptionsTxtAndFailSafeWithoutIt() throws Exception {
        // options.txt is written before the editor opens, so the switches start from it.
        // ctrl_usetouchjoypad:0 shows the crosshair switch as off.
        FileUtils.writLines(Arrays.asList("gfx_gamma:15", "game_thirdperson:1", "ctrl_usetouchjoypad:0"));
        GameToolsMain tools = open(GameToolsMain.class);
        assertTrue(((CompoundButton) tools.findViewById(R.id.night_see_button)).isChecked());
        assertTrue(((CompoundButton) tools.findViewById(R.id.thridvision_button)).isChecked());
        assertFalse(((CompoundButton) tools.findViewById(R.id.shiziable_button)).isChecked());
        tools.finish();

        // With options.txt gone, the switch starts off. A tap leaves it off and creates no file.
        options().delete();
        tools = open(GameToolsMain.class);
        CompoundButton nightSee = tools.findViewById(R.id.night_see_button);
        assertFalse(nightSee.isChecked());
        click(tools, R.id.night_see_button); // the write fails: the switch goes back off
        assertFalse(nightSee.isChecked());
        assertFalse(options().exists());
    }

    @Test
    public void withoutWorldsOrGameTheEditorSaysSo() throws Exception {
        // Deleting the only world's level.dat disables the change-world button and shows the
        // message that there are no saves to choose.
        world("我的世界/level.dat").delete();
        GameToolsMain tools = open(GameToolsMain.class);
        assertFalse(tools.findViewById(R.id.changgeworld_button).isEnabled());
        assertTrue(texts(tools.getWindow().getDecorView()).contains("没有可选存档"));

        // Once the game's package is removed, reopening the editor shows toastlayout1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.mojang.minecraftpe");
        tools = open(GameToolsMain.class);
        assertTrue(tools.findViewById(R.id.toastlayout1).isShown());
    }

    @Test
    public void switchesToAnotherWorldAndDeletesOne() throws Exception {
        // Unpacks a second world beside the first; entry names already start with the world
        // folder. Files.copy reads the zip stream only to the end of the current entry and throws
        // if the target file exists.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(StubServer.world("第二世界")))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = world(e.getName());
                f.getParentFile().mkdirs();
                Files.copy(zip, f.toPath());
            }
        }
        GameToolsMain tools = open(GameToolsMain.class);
        EditText name = tools.findViewById(R.id.worldnametxt);
        // Which world loads first is not fixed, so other is whichever of the two is not shown.
        String first = name.getText().toString(), other = first.equals("我的世界") ? "第二世界" : "我的世界";

        click(tools, R.id.changgeworld_button);
        Activity select = next(tools);
        String rows = texts(select.getWindow().getDecorView());
        assertTrue(rows, rows.contains("我的世界") && rows.contains("第二世界"));
        ListView list = select.findViewById(R.id.list);
        // The row order is not fixed either, so the row whose item equals other is tapped.
        int pos = list.getItemAtPosition(0).toString().equals(other) ? 0 : 1;
        list.performItemClick(list.getChildAt(pos), pos, pos);
        assertTrue(select.isFinishing());
        // Robolectric does not deliver the result back by itself, so the picker's result code is
        // passed to onActivityResult by hand.
        tools.onActivityResult(0, shadowOf(select).getResultCode(), null);
        settle();
        assertEquals(other, name.getText().toString());

        click(tools, R.id.changgeworld_button);
        select = next(tools);
        // The header delete button puts the rows into delete mode. The row delete for first then
        // removes that world's folder and its row.
        click(select, R.id.delete);
        list = select.findViewById(R.id.list);
        pos = list.getItemAtPosition(0).toString().equals(first) ? 0 : 1;
        list.getChildAt(pos).findViewById(R.id.delete).performClick();
        settle();
        assertFalse(world(first).exists());
        assertEquals(1, list.getCount());
        click(select, R.id.back_img);
        tools.onActivityResult(0, shadowOf(select).getResultCode(), null);
        settle();
        assertEquals(other, name.getText().toString());
    }

    @Test
    public void recordsNamesAndTeleportsToPointsAndSetsRespawn() throws Exception {
        GameToolsMain tools = open(GameToolsMain.class);
        click(tools, R.id.chuansong_btn);
        Activity points = next(tools);
        ((EditText) points.findViewById(R.id.entities_spawn_x)).setText("10.5");
        ((EditText) points.findViewById(R.id.entities_spawn_z)).setText("-20.7");
        click(points, R.id.jilu);
        // Recording does not move the player to the typed values: the saved X becomes 128.5, not
        // 10.5.
        assertEquals(128.5f, saved("我的世界").getPlayer().getLocation().getX(), 0);
        ListView list = points.findViewById(R.id.list);
        ((EditText) list.getChildAt(0).findViewById(R.id.location_time)).setText("家");
        list.getChildAt(0).findViewById(R.id.chuansongbtn).performClick();
        settle();
        Vector3f pos = saved("我的世界").getPlayer().getLocation();
        // Teleporting writes the typed x and z and a y of 65.62.
        assertEquals("10.5 65.62 -20.7", pos.getX() + " " + pos.getY() + " " + pos.getZ());
        click(points, R.id.chongshengdian);
        Level level = saved("我的世界");
        // The respawn point keeps only the integer parts, and -20.7 becomes -20, so the truncation
        // is toward zero.
        assertEquals("10 65 -20", level.getSpawnX() + " " + level.getSpawnY() + " " + level.getSpawnZ());
        points.finish();

        click(tools, R.id.chuansong_btn);
        points = next(tools);
        // The 家 name typed into the row is still listed after the points screen is closed and
        // opened again.
        assertTrue(texts(points.getWindow().getDecorView()).contains("家"));
    }
}
