/*
 * Round-trips three local DAOs through Robolectric's application context: resource favourites
 * found by numeric aid, server favourites found by text aid, and teleport points grouped by world
 * name. Each test saves records, queries them back field by field, and then deletes or renames a
 * record and queries again to see the change.
 */
package cn.lorvaria.minecraftassist.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorvaria.minecraftassist.data.ChuanSongData;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.data.OnlineData;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void resourceFavouriteIsSavedFoundAndDeleted() {
        ResCollectDao dao = ResCollectDao.getInstance(ctx);
        // The aid is passed as the text "501" but queried as the int 501, so the DAO has to match
        // across the two forms.
        NewsRaiders map = new NewsRaiders("501", "空岛", "空岛生存", "", "2026-01-01", "http://img.example/1.png",
                "", "http://files.example/map.zip", "steve", "地图", "1M", "1.0", 3);
        map.setRestype(1);
        dao.saveCollectData(map);

        List<NewsRaiders> found = dao.queryCollectData(501);
        assertEquals(1, found.size());
        assertEquals("空岛生存", found.get(0).getShortTitle());
        assertEquals("http://files.example/map.zip", found.get(0).getDownios());
        assertEquals(1, found.get(0).getRestype());
        // getCollectList returning one entry shows the save added a single row.
        assertEquals(1, dao.getCollectList().size());

        dao.delete(501);
        assertTrue(dao.queryCollectData(501).isEmpty());
    }

    @Test
    public void serverFavouriteIsFoundByTextAid() {
        OnlineCollectDao dao = OnlineCollectDao.getInstance(ctx);
        OnlineData server = new OnlineData();
        server.setAid("77");
        server.setTitle("生存服");
        server.setType("生存");
        server.setVersion("1.1");
        dao.saveOnlineData(server);

        assertEquals("生存服", dao.queryOnlineData("77").get(0).getTitle());
        // A null aid gives an empty list rather than an exception.
        assertTrue(dao.queryOnlineData(null).isEmpty());
        dao.delete("77");
        assertTrue(dao.getCollectList().isEmpty());
    }

    @Test
    public void teleportPointsAreListedPerWorldAndRenamed() {
        ChuanSongDianDao dao = ChuanSongDianDao.getInstance(ctx);
        dao.saveChuansongData(point("世界A", 1.5f, "家"));
        dao.saveChuansongData(point("世界A", 8f, "矿洞"));
        dao.saveChuansongData(point("世界B", 3f, "村庄"));

        // Every point has time 1000, so the expected order, with the last point saved coming
        // first, cannot come from that field.
        List<ChuanSongData> a = dao.getDownloadedInstallData("世界A");
        assertEquals(2, a.size());
        assertEquals("矿洞", a.get(0).getDianname()); // newest first
        assertEquals(8f, a.get(0).getX(), 0f);

        // a.get(1) is 家, the first point saved. It is renamed by id, and the point in 世界B is
        // checked to be unchanged.
        dao.updateChuansongData(a.get(1).getId(), "基地");
        assertEquals("基地", dao.getDownloadedInstallData("世界A").get(1).getDianname());
        assertEquals("村庄", dao.getDownloadedInstallData("世界B").get(0).getDianname());
    }

    /**
     * Only the world, x and point name vary; y, z and time are the same for every point.
     */
    private static ChuanSongData point(String world, float x, String name) {
        ChuanSongData d = new ChuanSongData();
        d.setName(world);
        d.setX(x);
        d.setY(64f);
        d.setZ(-2f);
        d.setTime(1000L);
        d.setDianname(name);
        return d;
    }
}
