/*
 * Builds request URLs for several remote APIs, fetches a user's profile as JSON, and uploads
 * images as a multipart form POST. The URL helpers only join a base address, a query and
 * name/value pairs. getUserInfoDetail reads JSON through NetTool and StreamTool, retrying up to
 * RUNNUMBER times. getPostImageIds calls the static sendPost once per image path. Results and
 * errors both go to the GetDataBackcall passed in, synchronously on the calling thread, because
 * every request here blocks on network I/O.
 */
package cn.lorvaria.minecraftassist.webinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.lorvaria.minecraftassist.data.UserInfo;
import cn.lorvaria.minecraftassist.util.LogUtil;
import cn.lorvaria.minecraftassist.util.Md5Tool;
import cn.lorvaria.minecraftassist.util.NetTool;
import cn.lorvaria.minecraftassist.util.StreamTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 功能：获取json数据
 */
@SuppressLint("SimpleDateFormat")
public class DataGeterImpl implements DataGeterAsy {

    public static final String NO_RESULT = "false";

    private float size;
    private boolean next;
    String TAG = "Json message";

    private String getPackageName(PackageManager pm, List<PackageInfo> pInfo, String appName) {
        String appPname = null;
        for (PackageInfo app : pInfo) {
            if (pm.getApplicationLabel(app.applicationInfo).toString()
                    .equals(appName))
                return appPname = app.packageName;
        }
        return appPname;
    }

    /**
     * 运行次数
     */
    public static final int RUNNUMBER = 10;

    @Override
    public void getData(String[][] params, GetDataBackcall getDataBackcall,
                        Context context) {
    }

    @Override
    public void getCommentData(String[][] params, GetDataBackcall getDataBackcall,
                               Context context) {
    }

    @Override
    public void getListData(String[][] params, GetDataBackcall getDataBackcall,
                            Context context) {

    }

    /**
     * Appends each pair as "&name=value" after the query, using items[0] and items[1] exactly as
     * given. Each inner array needs at least two elements, and any extra elements are ignored.
     * Example: query "a=1" with {{"b","2"}} gives the base address followed by "?a=1&b=2". An
     * empty params array leaves just base plus query.
     */
    public String getFullUrl(String query, String[][] params) {
        String url = "http://marketapi.vendor.example/index.php?" + query;
        for (String[] items : params) {
            LogUtil.debug("URL链接参数大小：" + items.length);
            url += "&" + items[0] + "=" + items[1];
        }
        return url;
    }

    /**
     * Same joining rule as getFullUrl, but against a different base address.
     */
    public String getNewFullUrl(String query, String[][] params) {
        String url = "http://ka.vendor.example/index.php?" + query;
        for (String[] items : params) {
            LogUtil.debug("URL链接参数大小：" + items.length);
            url += "&" + items[0] + "=" + items[1];
        }
        return url;
    }
    /**
     * Same joining as getFullUrl against another base address, without the per-pair debug log.
     */
    public String getNewFullUrl1(String query, String[][] params) {
        String url = "http://zhushouapi.vendor.example/index.php?" + query;
        for (String[] items : params) {
            url += "&" + items[0] + "=" + items[1];
        }
        return url;
    }
    /**
     * Same joining as getNewFullUrl1, with its own base address.
     */
    public String getNewFullUrl2(String query, String[][] params) {
        String url = "http://pinglun.vendor.example/index.php?" + query;
        for (String[] items : params) {
            url += "&" + items[0] + "=" + items[1];
        }
        return url;
    }

    /**
     * Same joining as getFullUrl, against the statistics endpoint path.
     */
    public String getNewTongJi(String query, String[][] params) {
        String url = "http://statistics.vendor.example/api/index/?" + query;
        for (String[] items : params) {
            LogUtil.debug("URL链接参数大小：" + items.length);
            url += "&" + items[0] + "=" + items[1];
        }
        return url;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfoDetail(int uid, GetDataBackcall getDataBackcall,
                                  Context context) {
        UserInfo user = null;
        // The key is md5(md5(keyvalue) + time), and the same Md5Tool.time is sent in the URL so
        // the server can repeat the calculation.
        String url = "http://pass.vendor.example/api2/getUserinfo/uid/" + uid
                + "/gamedogkey/"
                + Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
                + "/time/" + Md5Tool.time;
        String msg = "";
        int errcode = 0;
        boolean isablerun = true;
        int num = 0;
        // Every pass counts as one attempt. With num starting at 0, attempts run for num 0 to 9,
        // and the check at num == 10 reports an error instead of an eleventh try.
        while (isablerun) {
            if (RUNNUMBER == num) {
                getDataBackcall.errorBackcall("请求出错啦!");
                return;
            }
            try {
                InputStream stream = NetTool.getContent(url, context);
                byte[] data = StreamTool.readInputStream(stream);
                String jsonString = new String(data);
                JSONObject jsonObject = new JSONObject(jsonString);
                // getInt and getString throw when a key is missing, so a response lacking any of
                // these seven fields lands in the catch and is retried like a network failure.
                int userUid = jsonObject.getInt("uid");
                String userName = jsonObject.getString("username");
                String email = jsonObject.getString("email");
                String userlogo = jsonObject.getString("facial");
                String gender = jsonObject.getString("gender");
                String birthday = jsonObject.getString("birthday");
                String address = jsonObject.getString("address");
                // errcode is optional and arrives as a string. A non-numeric value makes parseInt
                // throw, which also triggers a retry.
                if (jsonObject.has("errcode")) {
                    errcode = Integer.parseInt(jsonObject.getString("errcode"));
                }
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg");
                }
                user = new UserInfo(userUid, userName, email, userlogo, gender,
                        birthday, address);
                // Clearing the flag ends the loop after this pass. num is still incremented, but
                // it is not used afterwards.
                isablerun = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            num++;
        }
        // The callback receives [UserInfo, errcode, msg] in that order. errcode is 0 and msg is
        // empty when the response omits them.
        getDataBackcall.backcall(new Object[]{user, errcode, msg});
    }

    /**
     * 上传图片
     */
    public void getPostImageIds(List<String> imgPaths,
                                GetDataBackcall getDataBackcall, int uid) {
        List<String> images = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        List<String[]> params = new ArrayList<String[]>();
        // These three form fields are shared by every upload in the loop below.
        params.add(new String[]{"action",
                "imgupload"});
        params.add(new String[]{"uid",
                "" + uid});
        params.add(new String[]{"submit", "submit"});
        for (String imgPath : imgPaths) {
            File file = new File(imgPath);
            // A missing path is created as an empty file, so the upload sends an empty part. If
            // creation fails, the error is only printed, and opening the file in sendPost then
            // throws into the error path below.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            List<String[]> files = new ArrayList<String[]>();
            String contentType = "";
            imgPath = file.getAbsolutePath();
            // The type comes from the file suffix, checked only in lower or upper case. For
            // example, "a.JPG" becomes image/pjpeg, while "a.jpeg" or "a.Png" falls through to
            // application/octet-stream.
            if (imgPath.endsWith(".png") || imgPath.endsWith(".PNG")) {
                contentType = "image/png";
            } else if (imgPath.endsWith(".jpg") || imgPath.endsWith(".JPG")) {
                contentType = "image/pjpeg";
            }
            if (contentType.equals("")) {
                contentType = "application/octet-stream";
            }
            // The order (field name, file name, content type, path) matches the indices sendPost
            // reads from each entry.
            files.add(new String[]{
                    "Filedata", file.getName(), contentType, imgPath});
            try {
                byte[] data = sendPost(
                        "http://bbs.vendor.example/api/zhushouapi.php?", params,
                        files);
                // The whole response body is taken as this image's id and decoded with the
                // platform default charset.
                String postId = new String(data);
                // Ids are joined with commas in upload order, e.g. "12" then "15" gives "12,15".
                if (sb.length() == 0) {
                    sb.append(postId);
                } else {
                    sb.append("," + postId);
                }
                images.add(postId);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed upload reports through errorBackcall, and the loop carries on with the
                // next path. backcall still runs at the end with the ids gathered so far.
                getDataBackcall.errorBackcall("上传失败");
            }
        }
        getDataBackcall.backcall(sb);
    }


    /**
     * Writes a multipart/form-data body by hand: plain fields first, then each file's bytes, then
     * the closing delimiter. It returns the raw response bytes and rethrows any failure after
     * logging it.
     */
    public static byte[] sendPost(String url, List<String[]> params,
                                  List<String[]> files) throws Exception {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        byte[] res = null;
        HttpURLConnection conn = null;
        // A random UUID serves as the boundary, so it is very unlikely to occur inside field
        // values or file content.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestProperty("Content-Type", CONTENT_TYPE
                    + "; boundary=" + BOUNDARY);
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            StringBuffer paramSb = new StringBuffer();
            // After the opening "--BOUNDARY", each field writes CRLF, its header, a blank line,
            // the value, then "--BOUNDARY". The stream therefore always ends on a fresh delimiter
            // line, ready for the next part header.
            paramSb.append(LINE_END);
            if (params != null) {
                for (Object obj : params) {
                    String[] param = (String[]) obj;
                    String name = param[0];
                    String value = param[1];
                    paramSb.append("Content-Disposition: form-data; name=\"");
                    paramSb.append(name).append("\"").append(LINE_END);
                    paramSb.append(LINE_END);// 空一行
                    paramSb.append(value).append(LINE_END);
                    paramSb.append(PREFIX);
                    paramSb.append(BOUNDARY);
                    paramSb.append(LINE_END);
                }
            }
            out.write((PREFIX + BOUNDARY + paramSb.toString()).getBytes("utf-8"));
            StringBuffer sb = new StringBuffer();
            if (files != null && !files.isEmpty()) {
                for (int i = 0, size = files.size(); i < size; i++) {
                    String[] fileTemp = files.get(i);
                    String name = fileTemp[0];
                    String fileName = fileTemp[1];
                    String contentType = fileTemp[2];
                    String value = fileTemp[3];
                    // The buffer is reused, so it is cleared before each file's part header.
                    sb.setLength(0);
                    sb.append("Content-Disposition: form-data; name=\"");
                    sb.append(name).append("\"; filename=\"").append(fileName)
                            .append("\"").append(LINE_END);
                    sb.append("Content-Type: ");
                    sb.append(contentType).append(LINE_END).append(LINE_END);
                    out.write(sb.toString().getBytes("utf-8"));
                    File file = new File(value);
                    DataInputStream fStream = new DataInputStream(
                            new FileInputStream(file));
                    try {
                        // Copies the file in 5120-byte chunks, so a large image is never held
                        // whole in memory.
                        byte[] buffer = new byte[5 * 1024];
                        int length = -1;
                        while ((length = fStream.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        // A separator is written only between files. The last file is followed by
                        // the closing delimiter below instead.
                        if (i < size - 1) {
                            out.write((LINE_END + PREFIX + BOUNDARY + LINE_END)
                                    .getBytes("utf-8"));
                        }
                    } finally {
                        fStream.close();
                    }
                }
            }
            // "--BOUNDARY--" marks the end of the multipart body.
            out.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END)
                    .getBytes("utf-8"));
            // The request body must be complete and closed before getInputStream sends it and
            // waits for the reply. For error status codes, getInputStream throws.
            out.close();
            is = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            int c;
            // Reads the response one byte at a time into memory until end of stream.
            while ((c = is.read()) != -1) {
                bos.write(c);
            }
            res = bos.toByteArray();
            bos.close();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets getPostImageIds run its error callback.
            throw e;
        } finally {
            // The finally block runs on success and failure alike, closing streams and then
            // releasing the connection.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
