/*
 * Builds request URLs for several HTTP endpoints by appending key/value pairs to fixed base
 * addresses, and turns the JSON replies of those endpoints into the app's data objects. Most
 * parsers share one shape: a loop guarded by a parseError flag reads fields from the given
 * JSONObject, and a failure in a required top-level field sets the flag, logs, and runs the same
 * reads again until a counter passes its limit. A few parsers run a single pass instead. Failures
 * inside a data array are swallowed per element, so one bad entry is dropped without aborting the
 * list. Multi-value results come back as Object arrays or through a GetDataBackcall, and the slot
 * order differs between methods.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;
import android.util.Log;

import cn.lorvaria.minecraftassist.data.AppListItemData;
import cn.lorvaria.minecraftassist.data.BannerData;
import cn.lorvaria.minecraftassist.data.BbsData;
import cn.lorvaria.minecraftassist.data.BbsImageUrl;
import cn.lorvaria.minecraftassist.data.Comment;
import cn.lorvaria.minecraftassist.data.EmojiData;
import cn.lorvaria.minecraftassist.data.NewsDetailInfo;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.data.PlateData;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so nothing is shared between calls and no call order is
 * needed; each parser works only on the argument it is given.
 */
public class NetAddress {
    /**
     * 应用详情的url
     *
     * @param: url参数
     * @return:
     */
    public static String getAppdetail(String[][] parems) {
        // Keys and values from each pair are appended as given, with no encoding, after the fixed
        // query; {{"id","3"}} gives a URL ending in "m=android&a=view&id=3". Unlike getFullUrl, a
        // null array is not checked, so the for-each throws NullPointerException. Only the first
        // two elements of each pair are read.
        String detail = "http://assist-api.example/index.php?" + "m=android&a=view";
        for (String[] parem : parems) {
            detail = detail + "&" + parem[0] + "=" + parem[1];
        }
        return detail;
    }

    /**
     * 获取用户图片的url
     *
     * @param: uid
     * @return:
     */
    public static String getUserInfoFace(int uid) {
        // The uid is concatenated directly, so uid 42 yields a URL ending in "size=middle&uid=42".
        // No request is made here.
        return "http://ucenter.example/avatar.php?size=middle&uid=" + uid;
    }

    /**
     * 解析Banner数据
     *
     * @param: JSONObject
     * @return:
     */
    public static List<BannerData> getBannerData(JSONObject jsonObject) {
        List<BannerData> list = new ArrayList<BannerData>();
        // 解析error
        boolean parseError = true;
        // Counts passes. It is incremented at both the top and the bottom of the loop, so on
        // failing passes the limit check below sees 1, 3, 5, ..., 11.
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            // Clearing at the start of each pass means a retried pass never keeps entries from an
            // earlier one.
            list.clear();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    // An element that is not an object, or that lacks aid, title, description,
                    // litpic or pubdate, is skipped silently. It does not trigger a retry.
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String id = json.getString("aid");
                        String title = json.getString("title");
                        String desc = json.getString("description");
                        String url = json.getString("litpic");
                        String time = json.getString("pubdate");
                        // The last argument is the element's index in "data", not its position in
                        // the list, so a skipped element leaves a gap in the numbering.
                        list.add(new BannerData(id, title, desc, url, time, j));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // With i at 11 on the sixth failing pass, the method returns the list, which is
                // empty because "data" could not be read. A successful pass leaves parseError
                // false and exits through the final return.
                if (i > 10) {
                    return list;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return list;
    }

    /**
     * 获取新闻攻略的数据详细信息
     *
     * @param
     * @return: NewsDetailInfo
     */
    public static NewsDetailInfo getNewsRaidersDetail(JSONObject jsonObject, boolean isPlay) {
        NewsDetailInfo newsdetail = new NewsDetailInfo();
        List<String> list = new ArrayList<String>();
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            try {
                // The four required top-level fields are set first. If any is missing the pass
                // fails, and the fields set before the failure stay on the returned object.
                newsdetail.setAid(jsonObject.getString("aid"));
                newsdetail.setTitle(jsonObject.getString("title"));
                newsdetail.setUrl(jsonObject.getString("url"));
                newsdetail.setPubdate(jsonObject.getString("pubdate"));
                // The video-body array is optional. A missing or non-array "bodyshipinarray" is
                // caught here, setList is never called, and the pass still counts as a success.
                try {
                    JSONArray bo = jsonObject.getJSONArray("bodyshipinarray");
                    for (int j = 0; j < bo.length(); j++) {
                        try {
                            if (bo.get(j) != null) {
                                // Each element is stored by its toString(), so numbers or nested
                                // objects become their text form.
                                list.add(bo.get(j).toString());
                            }

                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                    newsdetail.setList(list);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                // Same counting as getBannerData: the sixth failing pass returns the partly filled
                // object.
                if (i > 10) {
                    return newsdetail;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return newsdetail;
    }

    /**
     * 获取新闻攻略的List数据
     *
     * @param: JSONObject
     * @return: Object[]，need[0]:是否有下一页（boolean类型）, need[1]:数据（List<NewsRaiders>类型）
     */
    public static Object[] getNewsRaidersData(JSONObject jsonObject) {
        // Returns [next, list]. Because "next" is read before "data", a reply whose "next" reads
        // but whose "data" fails keeps that page flag; otherwise next stays false.
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        // 解析error
        boolean parseError = true;
        int i = 0;
        // 是否有下一页
        boolean next = false;
        while (parseError) {
            parseError = false;
            i++;
            list.clear();
            try {


                next = jsonObject.getBoolean("next");// 是否有下一页
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String aid = json.getString("aid");
                        String title = json.getString("title");
                        // 短描述
                        String shorttitle = "";
                        // Only aid, title, pubdate and litpic are required per entry. Each
                        // optional text field defaults to an empty string when absent, and click
                        // defaults to 0.
                        if (json.has("shorttitle")) {
                            shorttitle = json.getString("shorttitle");
                        }
                        // 长描述
                        String desc = "";
                        if (json.has("description")) {
                            desc = json.getString("description");
                        }

                        String time = json.getString("pubdate");
                        String url = json.getString("litpic");
                        String rurl = "";
                        if (json.has("arcurl")) {
                            rurl = json.getString("arcurl");
                        }
                        String typename = "";
                        if (json.has("typename")) {
                            typename = json.getString("typename");
                        }
                        String downios = "";
                        if (json.has("downios")) {
                            downios = json.getString("downios");
                        }
                        String writer = "";
                        if (json.has("writer")) {
                            writer = json.getString("writer");
                        }
                        String size = "";
                        if (json.has("size")) {
                            size = json.getString("size");
                        }
                        String version = "";
                        if (json.has("version")) {
                            version = json.getString("version");
                            // Both the text "null" and a Java null are replaced by the fixed
                            // label. A missing "version" key keeps the empty string instead.
                            if (version == null || version.equals("null")) {
                                version = "通用";
                            }
                        }
                        int click = 0;
                        if (json.has("click")) {
                            click = json.getInt("click");
                        }

                        // An entry whose click is present but not an integer, or whose required
                        // fields fail, never reaches this line and is dropped.
                        list.add(new NewsRaiders(aid, title, shorttitle, desc, time, url, rurl, downios, writer, typename, size, version, click));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // After the limit, which with two increments per pass is reached on the sixth
                // failing pass, the loop is left with whatever list and next the last pass
                // produced.
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }

        // Slot 0 is a Boolean and slot 1 is the list. Callers cast by position, and
        // getNewsRaidersSearchData uses the opposite order.
        return new Object[]{next, list};
    }

    /**
     * 获取新闻攻略的数据详细信息
     *
     * @param
     * @return: NewsDetailInfo
     */
    public static NewsDetailInfo getNewsRaidersDetail(JSONObject jsonObject) {
        // Reads the same four top-level fields as the other overload but no video array. Any
        // missing field fails the pass, with the same six-pass limit.
        NewsDetailInfo newsdetail = new NewsDetailInfo();
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            try {
                newsdetail.setAid(jsonObject.getString("aid"));
                newsdetail.setTitle(jsonObject.getString("title"));
                newsdetail.setUrl(jsonObject.getString("url"));
                newsdetail.setPubdate(jsonObject.getString("pubdate"));

            } catch (Exception e) {
                if (i > 10) {
                    return newsdetail;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }

        return newsdetail;
    }

    /**
     * 创建礼包删除收藏
     *
     * @return
     */
    public static String cardDelete(String[][] parems) {
        // Delegates to getFullUrl with a fixed query, so a null parems yields just the base
        // address and action.
        return getFullUrl("m=ka&a=cardboxdele", parems);
    }

    /**
     * 解析创建礼包删除收藏
     *
     * @param jsonObject
     * @return
     */
    public static boolean cardDelete(JSONObject jsonObject) {
        // Reads only the boolean "result"; if it is missing or not a boolean, false is returned.
        boolean result = false;
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            try {
                result = jsonObject.getBoolean("result");
            } catch (Exception e) {
                // Here i grows only at the bottom of the loop, so the check sees 0, 1, ..., 11 and
                // the loop ends on the twelfth failing pass. The log lines therefore start
                // counting at 0.
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!礼包删除错误请看======>", e.toString());
            }
            i++;
        }
        return result;
    }

    /**
     * 我的礼包url
     *
     * @return：
     */
    public static String getMyCard(String[][] parems) {
        // Same host and scheme as cardDelete(String[][]) but with the cardbox action. Parameters
        // follow after "&".
        return getFullUrl("m=ka&a=cardbox", parems);
    }

    /**
     * 拼接完整的url
     *
     * @param methodName 方法名字
     * @param parems     url参数
     * @return:
     */
    public static String getFullUrl(String methodName, String[][] parems) {
        String detail = "http://market-api.example/index.php?" + methodName;
        if (parems != null) {
            for (String[] parem : parems) {
                detail = detail + "&" + parem[0] + "=" + parem[1];
            }
        }
        return detail;
    }

    /**
     * 截取图鉴数据
     *
     * @param: JSONArray
     * @return:
     */
    public static List<NewsRaiders> getTujianData(JSONObject jsonObject) {
        // Builds each NewsRaiders through setters rather than the constructor. Only aid, title,
        // short title, description, picture and date are set.
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        // 只解析一次
        boolean parseError = true;
        int i = 0;
        // The catch below never sets parseError, so this loop runs exactly once. A failure to read
        // "data" returns an empty list.
        while (parseError) {
            parseError = false;
            list.clear();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String title = json.getString("title");
                        String shorttitle = json.getString("shorttitle");
                        // An empty aid becomes "0". getString throws for a missing key rather than
                        // returning null, so a missing aid drops the entry instead.
                        String aid = json.getString("aid") != null
                                && !json.getString("aid").equals("") ? json
                                .getString("aid") : "0";
                        String desc = json.getString("description");
                        String litpic = json.getString("litpic");
                        String pubdate = json.getString("pubdate");
                        // 缺少arcurl的条目会被跳过
                        json.getString("arcurl");

                        NewsRaiders newsPPLive = new NewsRaiders();
                        newsPPLive.setAid(aid);
                        newsPPLive.setTitle(title);
                        newsPPLive.setShortTitle(shorttitle);
                        newsPPLive.setDesc(desc);
                        newsPPLive.setLitpic(litpic);
                        newsPPLive.setPubdate(pubdate);
                        list.add(newsPPLive);
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                // i is still 0 at this point, so the log always reports pass 0.
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("获取获取宠物大全数据错误请看======>", e.toString());
            }
            i++;
        }
        return list;
    }

    /**
     * 获得应用列表信息
     *
     * @param: JSONObject
     * @return:
     */
    public static List<AppListItemData> getAppList(JSONObject jsonObject,
                                                   Context context) {
        List<AppListItemData> list = new ArrayList<AppListItemData>();
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            // The list is refilled from scratch on each pass; the counting and six-pass limit
            // match getBannerData.
            list.clear();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);

                        // id, classid and did must read as integers, and zt and ka further down
                        // must read as booleans. Any failed read, like a missing required string,
                        // drops just this entry without a retry.
                        int aid = json.getInt("id");
                        String title = json.getString("title");
                        String token = json.getString("token");
                        String iconUrl = json.getString("icon");
                        String apkUrl = json.getString("versions");
                        int classid = json.getInt("classid");
                        // 缺少channel的条目会被跳过
                        json.getString("channel");
                        String appkey = json.getString("appkey");
                        String tipmsg = json.getString("typename");
                        String upmsg = json.getString("remark");
                        String zq = json.getString("zq");
                        int did = json.getInt("did");

                        String rank0 = json.getString("rank");
                        // rank and versioncode may be empty strings, which become 0. Otherwise the
                        // trimmed text is parsed, so " 12 " gives 12, while non-numeric text
                        // throws and drops the entry.
                        int rank = "".equals(rank0) ? 0 : Integer.parseInt(json.getString("rank").trim());
                        String rank0_versioncode = json.getString("versioncode");
                        int version_code = "".equals(rank0_versioncode) ? 0 : Integer.parseInt(json.getString("versioncode").trim());
                        // size is optional. A missing key, an empty string or a non-numeric value
                        // all leave 0 without dropping the entry, because the inner try catches
                        // them.
                        float size = 0;
                        try {
                            String size0 = json.getString("size");
                            if (!"".equals(size0)) {
                                size = (float) json.getDouble("size");
                            }
                        } catch (Exception e) {
                        }
                        // 是否支持游戏专区
                        boolean zhuanqu = json.getBoolean("zt");

                        // 是否支持或卡
                        boolean isHuoka = json.getBoolean("ka");

                        // 应用信息
                        list.add(new AppListItemData(aid, title, "", iconUrl,
                                apkUrl, size, rank, classid, token, appkey,
                                version_code, zhuanqu, isHuoka, tipmsg,
                                upmsg, did, zq, null));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                if (i > 10) {
                    return list;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return list;
    }

    /**
     * 获取appid专题列表的url
     *
     * @param:
     * @return:
     */
    public static String getsubZhuanji(String[][] parems) {
        // Same pattern as getAppdetail, but with the lists action; parems must not be null.
        String detail = "http://assist-api.example/index.php?" + "m=android&a=lists";
        for (String[] parem : parems) {
            detail = detail + "&" + parem[0] + "=" + parem[1];
        }
        return detail;
    }

    /**
     * 获取巴巴专题列表的url
     *
     * @param:
     * @return:
     */
    public static String getTopic(String[][] parems) {
        // Appends pairs after the forum API's list action; parems must not be null.
        String detail = "http://bbs.example/api/zhushouapi.php?" + "action=list";
        for (String[] parem : parems) {
            detail = detail + "&" + parem[0] + "=" + parem[1];
        }
        return detail;
    }

    /**
     * 获取巴巴帖子版块的数据
     *
     * @param: JSONObject
     * @return:
     */
    public static PlateData getPlateData(JSONObject jsonObject) {
        // Stays null only if a pass fails before the object is created, that is, when any of the
        // six string fields is missing.
        PlateData plateData = null;
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;

            try {
                String name = jsonObject.getString("name");
                String threads = jsonObject.getString("threads");
                String todayposts = jsonObject.getString("todayposts");
                String favtimes = jsonObject.getString("favtimes");
                String icon = jsonObject.getString("icon");
                String isfavorite = jsonObject.getString("isfavorite");

                // The object is created after all strings are read but before the integer parses.
                // If threads were "abc", the object returned after the limit would carry only the
                // name.
                plateData = new PlateData();
                plateData.setName(name);
                // threads, todayposts, favtimes and isfavorite arrive as strings and must hold
                // plain decimal integers. Integer.parseInt rejects empty text and surrounding
                // spaces.
                plateData.setThreads(Integer.parseInt(threads));
                plateData.setTodayposts(Integer.parseInt(todayposts));
                plateData.setFavtimes(Integer.parseInt(favtimes));
                plateData.setIcon(icon);
                plateData.setIsfavorite(Integer.parseInt(isfavorite));

            } catch (Exception e) {
                if (i > 10) {
                    return plateData;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return plateData;
    }

    /**
     * 解析版块是否关注
     *
     * @param: JSONArray
     * @return:
     */
    public static Object[] getPlateIsAttention(JSONObject jsonObject) {
        // 数据
        int status = 0;
        // Returns [status, message] with defaults 0 and an empty string. If "status" reads but
        // "msg" does not, the status read is kept alongside the empty message.
        String message = "";
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            try {
                status = jsonObject.getInt("status");
                message = jsonObject.getString("msg");
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{status, message};
    }

    /**
     * 发帖地址
     *
     * @return
     */
    public static String getPostsUrl(String[][] parems) {
        // Appends pairs as given after action=post; a null parems throws.
        String detail = "http://bbs.example/api/zhushouapi.php?" + "action=post";
        for (String[] parem : parems) {
            detail = detail + "&" + parem[0] + "=" + parem[1];
        }
        return detail;
    }

    /**
     * 回复地址
     *
     * @return
     */
    public static String getReplyUrl(String[][] parems) {
        // Same as getPostsUrl, but with the reply action.
        String detail = "http://bbs.example/api/zhushouapi.php?" + "action=reply";
        for (String[] parem : parems) {
            detail = detail + "&" + parem[0] + "=" + parem[1];
        }
        return detail;
    }

    /**
     * 发帖地址返回的结果
     *
     * @param rsults
     * @return
     */
    public static Object[] getPosts(String rsults) {
        // 数据
        int status = 0;
        // The raw reply text is parsed again on each pass, so text that fails once fails on every
        // pass until the sixth. Then the defaults, or any status already read, are returned.
        String message = "";
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            try {
                JSONObject jsonObject = new JSONObject(rsults);
                status = jsonObject.getInt("status");
                message = jsonObject.getString("msg");
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{status, message};
    }

    /**
     * 回复地址返回的结果
     *
     * @param rsults
     * @return
     */
    public static Object[] getReply(String rsults) {
        // 数据
        int status = 0;
        // Same parsing and [status, message] shape as getPosts, for the reply endpoint.
        String message = "";
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            try {
                JSONObject jsonObject = new JSONObject(rsults);
                status = jsonObject.getInt("status");
                message = jsonObject.getString("msg");
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{status, message};
    }

    /**
     * 删除回复地址返回的结果
     *
     * @param jsonObject
     * @return
     */
    public static Object[] getDeleteReply(JSONObject jsonObject) {
        // 数据
        int status = 0;
        // Same [status, message] shape as getPlateIsAttention, read from an already parsed object.
        String message = "";
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            try {


                status = jsonObject.getInt("status");
                message = jsonObject.getString("msg");
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{status, message};
    }

    /**
     * 获取帖子回复的数据
     *
     * @param: JSONObject
     * @return: Object[]，need[0]:是否有下一页（boolean类型）, need[1]:帖子本身，need[2]:数据（List<Comment>类型）
     */
    public static Object[] getBbsCommentList(JSONObject jsonObject) {
        // Returns [next, bbsData, list]: the page flag, the post itself and its comments. bbsData
        // stays null if "post" or any of its seven fields is missing.
        List<Comment> list = new ArrayList<Comment>();
        BbsData bbsData = null;
        // 解析error
        boolean parseError = true;
        int i = 0;
        // 是否有下一页
        boolean next = false;
        while (parseError) {
            parseError = false;
            i++;
            list.clear();
            try {
                next = jsonObject.getBoolean("next");// 是否有下一页

                // 帖子详情
                JSONObject tiezi = jsonObject.getJSONObject("post");
                String pid = tiezi.getString("pid");
                String tid = tiezi.getString("tid");
                String author = tiezi.getString("author");
                String authorid = tiezi.getString("authorid");
                String datelinename = tiezi.getString("datelinename");
                String message = tiezi.getString("message");
                String authoricon = tiezi.getString("authoricon");

                // pid, tid and authorid are parsed from strings. A non-numeric one fails the whole
                // pass, leaving a partly filled bbsData and an empty comment list.
                bbsData = new BbsData();
                bbsData.setPid(Integer.parseInt(pid));
                bbsData.setTid(Integer.parseInt(tid));
                bbsData.setAuthor(author);
                bbsData.setAuthorid(Integer.parseInt(authorid));
                bbsData.setDateline(datelinename);
                bbsData.setMessage(message);
                bbsData.setAuthoricon(authoricon);

                // 评论列表
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Comments are read only after the post succeeds. An element without id, author,
                // datelinename or comment, or with a non-numeric id, is dropped.
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String id = json.getString("id");
                        String author1 = json.getString("author");
                        String datelinename1 = json.getString("datelinename");
                        String comment = json.getString("comment");

                        list.add(new Comment(Integer.parseInt(id), author1, datelinename1, comment));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{next, bbsData, list};
    }

    /**
     * 解析获取评论表情数据
     *
     * @param: JSONObject
     * @return: List<EmojiData>
     */
    public static List<EmojiData> getEmojiData(JSONObject jsonObject) {
        // Each emoji entry needs code and imgurl, and entries lacking either are skipped. The
        // retry limit matches getBannerData.
        List<EmojiData> list = new ArrayList<EmojiData>();
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            i++;
            list.clear();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String code = json.getString("code");
                        String imgurl = json.getString("imgurl");

                        EmojiData emojiData = new EmojiData();
                        emojiData.setCode(code);
                        emojiData.setImgurl(imgurl);
                        list.add(emojiData);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                if (i > 10) {
                    return list;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return list;
    }

    /**
     * 解析获取独立专题数据
     *
     * @param: JSONObject
     * @return: Object[]，need[0]:是否有下一页（boolean类型）, need[1]:数据（List<BbsData>类型）
     */
    public static Object[] getTopicDetailData(JSONObject jsonObject) {
        // Returns [next, list] for a thread's posts. Each element needs ten string fields, and
        // pid, tid and first must be numeric.
        List<BbsData> list = new ArrayList<BbsData>();
        // 解析error
        boolean parseError = true;
        int i = 0;
        // 是否有下一页
        boolean next = false;
        while (parseError) {
            parseError = false;
            i++;
            list.clear();
            try {
                next = jsonObject.getBoolean("next");// 是否有下一页
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String pid = json.getString("pid");
                        String tid = json.getString("tid");
                        String first = json.getString("first");
                        String subject = json.getString("subject");
                        String dateline = json.getString("dateline");
                        String author = json.getString("author");
                        String authoricon = json.getString("authoricon");
                        String views = json.getString("views");
                        String replies = json.getString("replies");
                        String message = json.getString("message");

                        // Floor numbers follow the array index, so element 0 is floor 1, and a
                        // dropped element leaves its floor number unused.
                        int floor = j + 1;

                        List<BbsImageUrl> bbsImageUrl = new ArrayList<BbsImageUrl>();
                        // Image ids are optional. Each element is cast to String, so a number in
                        // the array throws ClassCastException and drops the whole post.
                        if (json.has("imageids")) {
                            JSONArray urls = json.getJSONArray("imageids");
                            for (int u = 0; u < urls.length(); u++) {
                                String data = (String) urls.get(u);
                                bbsImageUrl.add(new BbsImageUrl(data));
                            }
                        }
                        list.add(new BbsData(Integer.parseInt(pid),
                                Integer.parseInt(tid), Integer.parseInt(first),
                                subject, dateline, author, authoricon, views,
                                replies, message, floor, bbsImageUrl));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{next, list};
    }

    /**
     * 解析获取专题数据
     *
     * @param: JSONObject
     * @return: Object[]，need[0]:是否有下一页（boolean类型）, need[1]:数据（List<BbsData>类型）
     */
    public static Object[] getTopicData(JSONObject jsonObject) {
        // A lighter list parse: only tid, subject, dateline, author, authoricon, views and replies
        // are read, with tid parsed as an integer. Returns [next, list].
        List<BbsData> list = new ArrayList<BbsData>();
        // 解析error
        boolean parseError = true;
        int i = 0;
        // 是否有下一页
        boolean next = false;
        while (parseError) {
            parseError = false;
            i++;
            list.clear();
            try {
                next = jsonObject.getBoolean("next");// 是否有下一页
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);

                        String tid = json.getString("tid");
                        String subject = json.getString("subject");
                        String dateline = json.getString("dateline");
                        String author = json.getString("author");
                        String authoricon = json.getString("authoricon");
                        String views = json.getString("views");
                        String replies = json.getString("replies");

                        list.add(new BbsData(Integer.parseInt(tid), subject,
                                dateline, author, authoricon, views, replies));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        return new Object[]{next, list};
    }

    /**
     * 获取登录的Url
     *
     * @return
     */
    public static String getUserLogin(String[][] parems) {
        // Parameters are appended as given after json=1; parems must not be null.
        String loginUrl = "http://pass.example/user/loginjsonp/?json=1";
        for (String[] parem : parems) {
            loginUrl = loginUrl + "&" + parem[0] + "=" + parem[1];
        }
        return loginUrl;
    }

    /**
     * 获取登录后的信息
     *
     * @param jsonObject
     * @return
     */
    public static Object[] getUserLoginData(JSONObject jsonObject) {
        // 数据
        int status = 0;
        // The default text is the success message. It is replaced by the server's msg when status
        // is not 1, or by the fixed failure text after the limit.
        String username = "恭喜，您已经登录成功！";
        String uid = "";
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            try {
                status = jsonObject.getInt("status");
                // Status 1 means success and supplies uid from the nested info object. Any other
                // status reads msg instead, and uid stays empty.
                if (status != 1) {
                    username = jsonObject.getString("msg");
                } else {
                    // 详细用户信息
                    JSONObject info = jsonObject.getJSONObject("info");

                    uid = info.getString("uid");
                }

            } catch (Exception e) {
                // Counting starts at 0 and rises once per pass, so this runs on the twelfth
                // failing pass. It resets status to 0, so a status read before the failure is not
                // returned.
                if (i > 10) {
                    status = 0;
                    username = "登录失败，请稍后重试";
                    break;
                }
                parseError = true;
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!用户登录数据错误请看======>", e.toString());
            }
            i++;
        }
        // Returns [status, uid, username]. The third slot holds a display message, not necessarily
        // a user name.
        return new Object[]{status, uid, username};
    }

    /**
     * 获取注册界面的Url
     *
     * @return
     */
    public static String getUserRegist(String[][] parems) {
        // Same pattern as getUserLogin, but on the registration path.
        String loginUrl = "http://pass.example/api2/reg/?json=1";
        for (String[] parem : parems) {
            loginUrl = loginUrl + "&" + parem[0] + "=" + parem[1];
        }
        return loginUrl;
    }

    /**
     * 获取注册后的信息
     *
     * @param jsonObject
     * @return
     */
    public static Object[] getUserRegistData(JSONObject jsonObject) {
        // 数据
        int status = 0;
        String username = "恭喜，您已注册成功！";
        // 解析error
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            try {
                status = jsonObject.getInt("status");
                // Unlike login, any status above zero counts as success, and only a status of zero
                // or less replaces the success text with msg.
                if (status <= 0) {
                    username = jsonObject.getString("msg");
                }
            } catch (Exception e) {
                // On the twelfth failing pass the failure text is set. status is not reset, but at
                // this point it is either 0 or the non-positive value read before msg failed.
                if (i > 10) {
                    username = "注册失败，请稍后重试";
                    break;
                }
                parseError = true;
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!用户注册数据错误请看======>", e.toString());
            }
            i++;
        }
        return new Object[]{status, username};
    }

    /**
     * 获取密码找回后的信息
     *
     * @param jsonObject
     * @return
     */
    public static Object[] getUserPwdData(JSONObject jsonObject) {
        // 数据
        int status = 0;
        String username = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";
        // A single attempt with no retry loop. A non-positive status carries the server's msg.
        try {
            status = jsonObject.getInt("status");
            if (status <= 0) {
                username = jsonObject.getString("msg");
            }
        } catch (Exception e) {
            // Any failure replaces the message with the fixed failure text, while status keeps any
            // value already read.
            username = "密码找回失败，请稍后重试";
            Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
        }

        return new Object[]{status, username};
    }

    /**
     * 获取密码找回静态Url
     *
     * @return
     */
    public static String getUserPwd(String ed) {
        // The email is appended as given, with no encoding.
        return "http://bbs.example/member.php?mod=lostpasswd&lostpwsubmitzhushouapi=yes&email=" + ed;
    }

    /**
     * 获取评论列表的url
     *
     * @param: url参数
     * @return:
     */
    public static String getComment(String[][] parems) {
        String detail = "http://comments.example/index.php?m=apizhushou&a=lists";
        for (int i = 0; i < parems.length; i++) {
            // Only the second element of each pair is used, always as aid, and every pair adds its
            // own fixed pagesize=10&page=1. {{"aid","5"}} yields
            // "...a=lists&aid=5&pagesize=10&page=1".
            detail = detail + "&aid=" + parems[i][1] + "&pagesize=10&page=1";
        }
        return detail;
    }


    /**
     * 获取新闻攻略搜索的List数据
     *
     * @param: JSONObject
     * @return: 通过backcall返回 Object[]，need[0]:数据（List<NewsRaiders>类型）, need[1]:是否有下一页（boolean类型）
     */
    public static void getNewsRaidersSearchData(final GetDataBackcall backcall, JSONObject jsonObject) {
        // Parses like getNewsRaidersData, but every entry must have shorttitle, description and
        // arcurl, and empty strings are passed for the remaining text fields.
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        // 解析error
        boolean parseError = true;
        int i = 0;
        // 是否有下一页
        boolean next = false;
        while (parseError) {
            parseError = false;
            i++;
            list.clear();
            try {
                next = jsonObject.getBoolean("next");// 是否有下一页
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String aid = json.getString("aid");
                        String title = json.getString("title");
                        String shorttitle = json.getString("shorttitle");
                        String desc = json.getString("description");
                        String time = json.getString("pubdate");
                        String url = json.getString("litpic");
                        String rurl = json.getString("arcurl");
                        int click = 0;
                        if (json.has("click")) {
                            click = json.getInt("click");
                        }

                        list.add(new NewsRaiders(aid, title, shorttitle, desc, time, url, rurl, "", "", "", "", "", click));
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                if (i > 10) {
                    break;
                }
                parseError = true;
                LogUtil.error(e);
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("出错啦!错误请看--->", e.toString());
            }
            i++;
        }
        // The callback is invoked synchronously, once, even after the retry limit is hit. The
        // result is [list, next], the reverse of getNewsRaidersData's order.
        backcall.backcall(new Object[]{list, next});
    }

    /**
     * 在线地图 List
     *
     * @param jsonObject
     * @return
     */
    public static Object[] getOnlineData(JSONObject jsonObject) {
        // Maps the whole "data" array with Gson, so fields are filled by matching names on
        // OnlineData rather than by manual key reads.
        List<OnlineData> list = new ArrayList<>();
        list.clear();
        boolean next = false;
        try {
            next = jsonObject.getBoolean("next");// 是否有下一页
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Any exception is caught, so the method always returns. A failure leaves the empty
            // list, and next stays false unless it was read before the failure.
            list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OnlineData>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.error(e);
            Log.i("出错啦!错误请看--->", e.toString());
        }
        return new Object[]{next, list};
    }


    /**
     * 拼接搜索完整的url
     *
     * @param methodName 方法名字
     * @param parems     url参数
     * @return:
     */
    public static String getSearchFullUrl(String methodName, String[][] parems) {
        // Same as getFullUrl but on the assist-api host; a null parems is allowed.
        String detail = "http://assist-api.example/index.php?" + methodName;
        if (parems != null) {
            for (String[] parem : parems) {
                detail = detail + "&" + parem[0] + "=" + parem[1];
            }
        }
        return detail;
    }

    /**
     * 新闻 详情 List
     * @param jsonObject
     * @return
     */
    public static void getNewsList(GetDataBackcall backcall, JSONObject jsonObject) {
        // Like getOnlineData but for NewsRaiders, delivered through the callback as [list, next].
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        boolean next = false;
        try {
            next = jsonObject.getBoolean("next");// 是否有下一页
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<NewsRaiders>>() {
            }.getType());
        } catch (JSONException e) {
            // Only JSONException is caught. An exception thrown by Gson while mapping propagates
            // to the caller, and the callback below is not invoked.
            e.printStackTrace();
        }
        backcall.backcall(new Object[]{list, next});

    }


    /**
     * 所有 捕捉数据
     *
     * @param jsonObject
     * @return
     */
    public static Object[] getFamousData(JSONObject jsonObject) {
        // Uses the same single-pass entry parsing as getTujianData, plus the top-level count.
        // Returns [list, count].
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        int count = 0;
        // 只解析一次
        boolean parseError = true;
        int i = 0;
        while (parseError) {
            parseError = false;
            list.clear();
            try {
                // count is read before data, so if count is missing the parse stops and an empty
                // list with count 0 is returned.
                count = jsonObject.getInt("count");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(j);
                        String title = json.getString("title");
                        String shorttitle = json.getString("shorttitle");
                        String aid = json.getString("aid") != null && !json.getString("aid").equals("") ? json.getString("aid") : "0";
                        String desc = json.getString("description");
                        String litpic = json.getString("litpic");
                        String pubdate = json.getString("pubdate");
                        // 缺少arcurl的条目会被跳过
                        json.getString("arcurl");

                        NewsRaiders newsPPLive = new NewsRaiders();
                        newsPPLive.setAid(aid);
                        newsPPLive.setTitle(title);
                        newsPPLive.setShorttitle(shorttitle);
                        newsPPLive.setDesc(desc);
                        newsPPLive.setLitpic(litpic);
                        newsPPLive.setPubdate(pubdate);
                        list.add(newsPPLive);
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
                // This catch does not set parseError, so there is no second pass.
                LogUtil.error("连接失败 进行第" + i + "次重连连接");
                Log.i("获取获取宠物大全数据错误请看======>", e.toString());
            }
            i++;
        }
        return new Object[]{list, count};
    }
}
