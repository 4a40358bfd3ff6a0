/*
 * Feeds hand-written JSON replies to NetAddress's parsers and checks which items survive and how
 * missing or placeholder fields are filled. Article and online lists come back as an Object array
 * holding the next-page flag and the item list; the banner and picture parsers return a list
 * directly.
 */
package cn.lorvaria.minecraftassist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.data.OnlineData;

@RunWith(RobolectricTestRunner.class)
public class NetAddressTest {

    @Test
    public void articleListKeepsNextFlagOptionalFieldsAndSkipsBrokenItems() throws Exception {
        Object[] r = NetAddress.getNewsRaidersData(new JSONObject("{\"next\":true,\"data\":["
                + "{\"aid\":\"1\",\"title\":\"地图\",\"pubdate\":\"1700000000\",\"litpic\":\"p.png\","
                + "\"arcurl\":\"a.html\",\"version\":\"null\",\"click\":7,\"downios\":\"m.zip\"},"
                + "{\"aid\":\"2\",\"title\":\"无图\"},"
                + "{\"aid\":\"3\",\"title\":\"最简\",\"pubdate\":\"1\",\"litpic\":\"q.png\"}]}"));
        assertEquals(true, r[0]);
        @SuppressWarnings("unchecked")
        List<NewsRaiders> list = (List<NewsRaiders>) r[1];
        // Item 2 lacks pubdate and litpic and is dropped, so index 1 is item 3.
        assertEquals(2, list.size());
        NewsRaiders first = list.get(0);
        // The literal text "null" for version is shown as 通用.
        assertEquals("通用", first.getVersion());
        assertEquals(7, first.getClick());
        assertEquals("a.html", first.getUrl());
        assertEquals("m.zip", first.getDownios());
        assertEquals("p.png", first.getLitpic());
        // Item 3 has no shorttitle or version, and both become empty strings rather than null.
        assertEquals("", list.get(1).getShortTitle());
        assertEquals("", list.get(1).getVersion());
    }

    @Test
    public void onlineListIsMappedByGson() throws Exception {
        // Port stays a string while support is an int and imgurls an array, matching the JSON
        // types.
        Object[] r = NetAddress.getOnlineData(new JSONObject("{\"next\":false,\"data\":["
                + "{\"aid\":\"9\",\"title\":\"服\",\"ip\":\"10.0.0.2\",\"port\":\"19132\",\"support\":30,"
                + "\"imgurls\":[\"a.png\",\"b.png\"]}]}"));
        assertEquals(false, r[0]);
        OnlineData d = ((List<OnlineData>) r[1]).get(0);
        assertEquals("19132", d.getPort());
        assertEquals(30, d.getSupport());
        assertEquals(2, d.getImgurls().length);
    }

    @Test
    public void bannersAndPicturesSkipIncompleteItems() throws Exception {
        List<BannerData> banners = NetAddress.getBannerData(new JSONObject("{\"data\":["
                + "{\"aid\":\"5\",\"title\":\"横幅\",\"description\":\"d\",\"litpic\":\"b.png\",\"pubdate\":\"1\"},"
                + "{\"aid\":\"6\",\"title\":\"缺图\"}]}"));
        // The banner missing description, litpic and pubdate is left out.
        assertEquals(1, banners.size());
        assertEquals("b.png", banners.get(0).getLitpic());

        List<NewsRaiders> pics = NetAddress.getTujianData(new JSONObject("{\"data\":["
                + "{\"aid\":\"\",\"title\":\"t\",\"shorttitle\":\"s\",\"description\":\"d\",\"litpic\":\"l\",\"pubdate\":\"p\",\"arcurl\":\"u\"},"
                + "{\"aid\":\"8\",\"title\":\"t\",\"shorttitle\":\"s\",\"description\":\"d\",\"litpic\":\"l\",\"pubdate\":\"p\"}]}"));
        // The second picture lacks arcurl and is dropped, while the first, with an empty aid, is
        // kept with its aid replaced by "0".
        assertEquals(1, pics.size());
        assertEquals("0", pics.get(0).getAid());
        assertTrue(pics.get(0).getTitle().equals("t"));
    }
}
