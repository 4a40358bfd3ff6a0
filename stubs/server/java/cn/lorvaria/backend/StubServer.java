// Stand-in for the app's own web back end (the *.example hosts and zhushouapi.lorvaria.cn: article and
// resource lists, subjects, game servers, the forum, sign-in, files and pictures), which can't be had.
// One JDK HttpServer on 127.0.0.1 that the app reaches as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort),
// so it sees whole URLs and answers by path and query from a store loaded at start from data.json beside
// it. Lists filter, order and page; votes, favourites, posts, replies, users and submitted servers are kept.
package cn.lorvaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.cloudburstmc.nbt.NBTOutputStream;
import org.cloudburstmc.nbt.NbtMap;
import org.cloudburstmc.nbt.NbtType;
import org.cloudburstmc.nbt.NbtUtils;

public class StubServer {
    static final File DATA = new File("stubs/server/data.json");
    static final String[] FILTERS = {"typeid", "arcenumid", "type", "did", "heji"};
    static final Map<String, Function<Map<String, String>, Object>> ROUTES = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static JsonObject db;
    static int seq = 100000;
    static HttpServer server;

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port) with a fresh store; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (String section : db.getAsJsonObject("defaults").keySet()) {
            for (JsonElement e : db.getAsJsonArray(section)) fill(section, e.getAsJsonObject());
        }
        uploads.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Back-end stand-in on 127.0.0.1:" + port + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getRawPath();
        Map<String, String> q = form(uri.getRawQuery());
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) q.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
        else if (body.length > 0) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
        Object out;
        synchronized (StubServer.class) {
            String route = path;
            if (path.endsWith("/index.php")) route = lower(q.get("m")) + "/" + lower(q.get("a"));
            else if (path.endsWith("/zhushouapi.php")) route = "bbs/" + q.get("action");
            else if (path.endsWith("/member.php")) route = "bbs/" + q.get("mod");
            else if (path.startsWith("/api2/getUserinfo/uid/")) {
                q.put("uid", path.split("/")[4]);
                route = "/api2/getUserinfo/";
            }
            Function<Map<String, String>, Object> r = ROUTES.get(route);
            try {
                out = r != null ? r.apply(q) : file("http://" + host + path, path);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? mime(path)
                : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        int code = out == null ? 404 : 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (out instanceof byte[] && range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            code = from >= bytes.length ? 416 : 206;
            if (code == 206) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            bytes = code == 206 ? Arrays.copyOfRange(bytes, from, bytes.length) : new byte[0];
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static {
        // index.php?m=…&a=… (m and a lower-cased), the forum's zhushouapi.php?action=…, sign-in paths
        ROUTES.put("article/lists", q -> list(q, "articles"));
        ROUTES.put("article/view", q -> {
            JsonObject it = byAid(q.get("aid"));
            if (it == null) return null;
            JsonObject o = pick(it, "aid", "title", "pubdate");
            o.add("url", it.get("arcurl"));
            if (it.has("_videos")) o.add("bodyshipinarray", it.get("_videos"));
            return o;
        });
        ROUTES.put("article/getding", q -> {
            JsonObject it = byAid(q.get("aid")), d = new JsonObject();
            d.addProperty("goodpost", "" + num(it, "_good"));
            d.addProperty("badpost", "" + num(it, "_bad"));
            return wrap("data", d);
        });
        ROUTES.put("article/setding", q -> {
            JsonObject it = byAid(q.get("aid"));
            String key = "good".equals(q.get("type")) ? "_good" : "_bad";
            if (it != null) it.addProperty(key, num(it, key) + 1);
            return wrap("data", it == null ? 0 : 1);
        });
        ROUTES.put("wodeshijie/cundang", q -> list(q, "resources"));
        ROUTES.put("wodeshijie/lists", q -> list(q, "resources"));
        ROUTES.put("wodeshijie/cundangview", q -> {
            JsonObject it = byAid(q.get("aid")), o = new JsonObject();
            if (it == null) return null;
            o.add("body", it.has("_body") ? it.get("_body") : it.get("description"));
            JsonArray imgs = new JsonArray();
            imgs.add(it.get("litpic"));
            o.add("imgurls", imgs);
            return o;
        });
        ROUTES.put("heji/lists", q -> list(q, "subjects"));
        ROUTES.put("heji/wodepeview", q -> {
            q.put("heji", q.remove("aid"));
            return list(q, "resources");
        });
        ROUTES.put("wodeshijie/online", q -> list(q, "servers"));
        ROUTES.put("wodeshijie/onlineview", q -> view(find("servers", "aid", q.get("id"))));
        ROUTES.put("zhuanqu/getzqkeyword", q -> wrap("data", db.get("keywords")));
        ROUTES.put("contribute/service", q -> {
            JsonObject s = new JsonObject();
            s.addProperty("aid", "" + seq++);
            s.addProperty("title", q.get("name"));
            s.addProperty("shorttitle", q.get("name"));
            for (String k : new String[]{"ip", "port", "version", "type", "qq", "serviceQQ"}) s.addProperty(k, q.get(k));
            s.addProperty("support", num(q.get("support"), 0));
            s.addProperty("pubdate", now("yyyy-MM-dd HH:mm:ss"));
            s.addProperty("servicedesc", q.get("description"));
            JsonElement code = db.getAsJsonObject("serverTypes").get(q.get("type"));
            s.addProperty("_type", code != null ? code.getAsString() : "zh");
            fill("servers", s);
            db.getAsJsonArray("servers").add(s);
            return status(1, "提交成功");
        });
        ROUTES.put("h5/view", q -> wrap("data", db.getAsJsonObject("h5").get(q.get("id"))));
        ROUTES.put("android/lists", q -> list(q, "apps"));
        ROUTES.put("android/download", q -> {
            JsonObject app = find("apps", "id", q.get("aid"));
            return app == null ? null : apk(app.get("title").getAsString());
        });
        ROUTES.put("android/version", q -> db.get("version"));
        ROUTES.put("android/phar", q -> {
            JsonElement url = db.getAsJsonObject("phar").get(q.get("version"));
            JsonObject o = new JsonObject();
            o.addProperty("url", url == null ? "" : url.getAsString());
            return o;
        });
        ROUTES.put("apizhushou/lists", ROUTES.get("article/view"));

        ROUTES.put("bbs/showforum", q -> {
            JsonObject f = find("forums", "fid", q.get("fid"));
            if (f == null) return null;
            JsonObject o = pick(f, "name", "icon");
            int threads = 0, today = 0;
            for (JsonElement t : db.getAsJsonArray("threads")) {
                if (!has(t.getAsJsonObject(), "fid", q.get("fid"))) continue;
                threads++;
                if (t.getAsJsonObject().get("dateline").getAsString().startsWith(now("yyyy-MM-dd"))) today++;
            }
            o.addProperty("threads", "" + threads);
            o.addProperty("todayposts", "" + today);
            o.addProperty("favtimes", "" + f.getAsJsonArray("_favs").size());
            o.addProperty("isfavorite", has(f, "favs", q.get("uid")) ? "1" : "0");
            return o;
        });
        ROUTES.put("bbs/favorite", q -> {
            JsonObject f = find("forums", "fid", q.get("id"));
            if (f == null) return null;
            JsonArray favs = f.getAsJsonArray("_favs");
            favs.remove(JsonParser.parseString(q.get("uid")));
            if ("1".equals(q.get("status"))) favs.add(Integer.parseInt(q.get("uid")));
            return "1".equals(q.get("status")) ? status(2, "关注成功") : status(-2, "已取消关注");
        });
        ROUTES.put("bbs/list", q -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement t : db.getAsJsonArray("threads")) {
                if (has(t.getAsJsonObject(), "fid", q.get("fid"))) hits.add(t.getAsJsonObject());
            }
            hits.sort((x, y) -> y.get("dateline").getAsString().compareTo(x.get("dateline").getAsString()));
            return page(q, hits, t -> {
                JsonObject o = pick(t, "tid", "subject", "dateline", "author", "views");
                o.addProperty("authoricon", avatar(t.get("authorid").getAsInt()));
                o.addProperty("replies", "" + t.getAsJsonArray("_comments").size());
                return o;
            });
        });
        ROUTES.put("bbs/view", q -> {
            JsonObject t = find("threads", "tid", q.get("tid"));
            if (t == null) return null;
            t.addProperty("views", num(t, "views") + 1);
            JsonObject o = pick(t, "pid", "tid", "subject", "dateline", "author", "views", "message");
            o.addProperty("first", 1);
            o.addProperty("authoricon", avatar(t.get("authorid").getAsInt()));
            o.addProperty("replies", "" + t.getAsJsonArray("_comments").size());
            o.add("imageids", t.get("_images"));
            List<JsonObject> one = new ArrayList<>();
            one.add(o);
            return page(q, one, x -> x);
        });
        ROUTES.put("bbs/commentlist", q -> {
            JsonObject t = find("threads", "tid", q.get("tid"));
            if (t == null) return null;
            JsonObject post = pick(t, "pid", "tid", "author", "authorid", "message");
            post.add("datelinename", t.get("dateline"));
            post.addProperty("authoricon", avatar(t.get("authorid").getAsInt()));
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement c : t.getAsJsonArray("_comments")) comments.add(c.getAsJsonObject());
            JsonObject o = page(q, comments, c -> pick(c, "id", "author", "datelinename", "comment"));
            o.add("post", post);
            return o;
        });
        ROUTES.put("bbs/post", q -> {
            JsonObject u = find("users", "uid", q.get("uid"));
            if (u == null) return status(0, "请先登录");
            JsonObject t = new JsonObject();
            t.addProperty("tid", seq++);
            t.addProperty("pid", seq++);
            t.addProperty("fid", Integer.parseInt(q.get("fid")));
            t.addProperty("subject", q.get("subject"));
            t.addProperty("message", q.get("message"));
            t.add("author", u.get("username"));
            t.add("authorid", u.get("uid"));
            t.addProperty("dateline", now("yyyy-MM-dd HH:mm"));
            t.addProperty("views", 0);
            JsonArray images = new JsonArray();
            String ids = q.get("imageids");
            if (ids != null && !ids.isEmpty()) for (String id : ids.split(",")) images.add("http://bbs.example/attachment/" + id + ".png");
            t.add("_images", images);
            t.add("_comments", new JsonArray());
            db.getAsJsonArray("threads").add(t);
            return status(1, "发帖成功");
        });
        ROUTES.put("bbs/reply", q -> {
            JsonObject u = find("users", "uid", q.get("uid")), t = find("threads", "tid", q.get("tid"));
            if (u == null || t == null) return status(0, u == null ? "请先登录" : "帖子不存在");
            JsonObject c = new JsonObject();
            c.addProperty("id", seq++);
            c.add("author", u.get("username"));
            c.addProperty("datelinename", now("yyyy-MM-dd HH:mm"));
            c.addProperty("comment", q.get("message"));
            t.getAsJsonArray("_comments").add(c);
            return status(1, "回复成功");
        });
        ROUTES.put("bbs/deletecomment", q -> {
            JsonObject t = find("threads", "tid", q.get("tid"));
            JsonArray comments = t == null ? new JsonArray() : t.getAsJsonArray("_comments");
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getAsJsonObject().get("id").getAsString().equals(q.get("id"))) {
                    comments.remove(i);
                    return status(1, "删除成功");
                }
            }
            return status(0, "回复不存在");
        });
        ROUTES.put("bbs/imgupload", q -> {
            String id = "" + seq++;
            uploads.put(id, q.get("Filedata").getBytes(StandardCharsets.ISO_8859_1));
            return id;
        });
        ROUTES.put("bbs/lostpasswd", q -> find("users", "email", q.get("email")) != null
                ? status(1, "邮件已发送") : status(0, "该邮箱没有注册"));
        ROUTES.put("/user/loginjsonp/", q -> {
            JsonObject u = find("users", "username", q.get("username"));
            if (u == null || !u.get("password").getAsString().equals(q.get("password"))) return status(0, "用户名或密码错误");
            JsonObject o = status(1, "登录成功");
            o.add("info", pick(u, "uid", "username", "email"));
            return o;
        });
        ROUTES.put("/api2/reg/", q -> {
            if (find("users", "username", q.get("username")) != null) return status(0, "用户名已存在");
            JsonObject u = new JsonObject();
            u.addProperty("uid", seq++);
            for (String k : new String[]{"username", "password", "email"}) u.addProperty(k, q.get(k));
            fill("users", u);
            db.getAsJsonArray("users").add(u);
            return status(1, "注册成功");
        });
        ROUTES.put("/api2/getUserinfo/", q -> {
            JsonObject u = find("users", "uid", q.get("uid"));
            if (u == null) return status(0, "用户不存在");
            JsonObject o = pick(u, "uid", "username", "email", "gender", "birthday", "address");
            o.addProperty("facial", avatar(u.get("uid").getAsInt()));
            return o;
        });
    }

    /** Items of a section that match the filters in q, ordered by q's order, one page of them. */
    static JsonObject list(Map<String, String> q, String section) {
        List<JsonObject> hits = new ArrayList<>();
        String keyword = q.get("keyword"), flag = q.get("flag");
        for (JsonElement e : db.getAsJsonArray(section)) {
            JsonObject it = e.getAsJsonObject();
            boolean ok = true;
            for (String k : FILTERS) ok &= q.get(k) == null || q.get(k).isEmpty() || has(it, k, q.get(k));
            if (keyword != null && !keyword.isEmpty()) {
                String text = "";
                for (String k : new String[]{"title", "shorttitle", "description"}) text += it.has(k) ? it.get(k).getAsString() + " " : "";
                ok &= text.toLowerCase().contains(keyword.toLowerCase());
            }
            if (flag != null && !flag.isEmpty()) {
                boolean any = false;
                for (String f : flag.split(",")) any |= has(it, "flags", f);
                ok &= any;
            }
            if (ok) hits.add(it);
        }
        String order = q.get("order");
        String key = "click".equals(order) || "hot".equals(order) ? "click" : "weight".equals(order) ? "weight" : "pubdate";
        hits.sort((x, y) -> compare(y.get(key), x.get(key)));
        if (q.get("pageSize") == null && q.get("limit") != null) q.put("pageSize", q.get("limit"));
        return page(q, hits, StubServer::view);
    }

    static JsonObject page(Map<String, String> q, List<JsonObject> hits, Function<JsonObject, JsonObject> view) {
        int size = num(q.get("pageSize"), 10), page = Math.max(1, num(q.get("page"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) data.add(view.apply(hits.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("next", page * size < hits.size());
        o.addProperty("count", hits.size());
        o.add("data", data);
        return o;
    }

    /** Files and pictures: found by their URL in the store (downios, versions, wlink, files). */
    static Object file(String url, String path) {
        String p = path.toLowerCase();
        if (p.startsWith("/attachment/")) return uploads.get(p.replaceAll("\\D", ""));
        if (p.matches(".*\\.(png|jpg|jpeg|gif)") || p.endsWith("/avatar.php")) return PNG;
        JsonObject it = db.getAsJsonObject("files").has(url) ? db.getAsJsonObject("files").getAsJsonObject(url) : null;
        for (String section : new String[]{"articles", "resources", "apps"}) {
            for (JsonElement e : db.getAsJsonArray(section)) {
                JsonObject o = e.getAsJsonObject();
                for (String k : new String[]{"arcurl", "downios", "versions", "wlink"}) if (o.has(k) && o.get(k).getAsString().equals(url)) it = o;
            }
        }
        if (it == null) return null;
        String title = it.get("title").getAsString();
        try {
            if (p.endsWith(".html")) return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + (it.has("_body") ? it.get("_body").getAsString() : "<p>" + it.get("description").getAsString() + "</p>") + "</body></html>";
            if (p.endsWith(".zip")) return it.has("_file") && it.get("_file").getAsString().equals("texture") ? texture(title) : world(title);
            if (p.endsWith(".js")) return ("// " + title + "\nfunction useItem(x, y, z, itemId, blockId, side) {\n\tclientMessage(\"" + title + "\");\n}\n").getBytes(StandardCharsets.UTF_8);
            if (p.endsWith(".apk")) return apk(title);
            if (p.endsWith(".phar")) return ("<?php\n// " + title + "\necho \"" + title + "\\n\";\n__HALT_COMPILER(); ?>\n").getBytes(StandardCharsets.UTF_8);
            if (p.endsWith(".tar.gz")) return tgz("php.ini", "; " + title + "\ndate.timezone=Asia/Shanghai\nmemory_limit=256M\n");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /** A world zip: one folder named after the world with its levelname.txt and a level.dat from the store's world template. */
    public static byte[] world(String title) throws IOException {
        JsonObject w = db.getAsJsonObject("world");
        JsonArray spawn = w.getAsJsonArray("Spawn"), pos = w.getAsJsonArray("Pos");
        List<NbtMap> inventory = new ArrayList<>();
        for (JsonElement e : w.getAsJsonArray("Inventory")) {
            JsonArray s = e.getAsJsonArray();
            inventory.add(NbtMap.builder().putByte("Slot", (byte) (inventory.size() + 9)).putShort("id", s.get(0).getAsShort())
                    .putShort("Damage", s.get(1).getAsShort()).putByte("Count", s.get(2).getAsByte()).build());
        }
        NbtMap abilities = NbtMap.builder().putBoolean("flying", false).putBoolean("instabuild", w.get("GameType").getAsInt() == 1)
                .putBoolean("invulnerable", w.get("GameType").getAsInt() == 1).putBoolean("mayfly", w.get("GameType").getAsInt() == 1).build();
        NbtMap player = NbtMap.builder()
                .putList("Pos", NbtType.FLOAT, pos.get(0).getAsFloat(), pos.get(1).getAsFloat(), pos.get(2).getAsFloat())
                .putInt("SpawnX", spawn.get(0).getAsInt()).putInt("SpawnY", spawn.get(1).getAsInt()).putInt("SpawnZ", spawn.get(2).getAsInt())
                .putInt("BedPositionX", 0).putInt("BedPositionY", 0).putInt("BedPositionZ", 0)
                .putCompound("abilities", abilities).putList("Inventory", NbtType.COMPOUND, inventory)
                .putShort("AttackTime", (short) 0).build();
        NbtMap level = NbtMap.builder().putString("LevelName", title).putInt("GameType", w.get("GameType").getAsInt())
                .putLong("Time", w.get("Time").getAsLong()).putInt("SpawnX", spawn.get(0).getAsInt())
                .putInt("SpawnY", spawn.get(1).getAsInt()).putInt("SpawnZ", spawn.get(2).getAsInt())
                .putInt("StorageVersion", w.get("StorageVersion").getAsInt()).putCompound("Player", player).build();
        ByteArrayOutputStream nbt = new ByteArrayOutputStream();
        try (NBTOutputStream out = NbtUtils.createWriterLE(nbt)) {
            out.writeTag(level);
        }
        ByteArrayOutputStream dat = new ByteArrayOutputStream();
        dat.write(le(w.get("StorageVersion").getAsInt()));
        dat.write(le(nbt.size()));
        nbt.writeTo(dat);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(title + "/level.dat", dat.toByteArray());
        entries.put(title + "/levelname.txt", title.getBytes(StandardCharsets.UTF_8));
        return zip(entries);
    }

    /** A texture pack zip: one folder with the pack's manifest and icon. */
    static byte[] texture(String title) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(title + "/manifest.json", ("{\"format_version\":1,\"header\":{\"name\":\"" + title
                + "\",\"description\":\"" + title + "\",\"version\":[1,0,0]},\"modules\":[{\"type\":\"resources\",\"version\":[1,0,0]}]}")
                .getBytes(StandardCharsets.UTF_8));
        entries.put(title + "/pack_icon.png", PNG);
        return zip(entries);
    }

    static byte[] apk(String title) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\nCreated-By: " + title + "\n").getBytes(StandardCharsets.UTF_8));
        try {
            return zip(entries);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Time stamp of generated files, so a file is the same bytes every time (downloads resume by Range). */
    static final long STAMP = 1498867200L;

    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(STAMP * 1000);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A gzipped tar (ustar) holding one file. */
    static byte[] tgz(String name, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8), header = new byte[512];
        put(header, 0, name);
        put(header, 100, "0000644");
        put(header, 108, "0000000");
        put(header, 116, "0000000");
        put(header, 124, String.format("%011o", data.length));
        put(header, 136, String.format("%011o", STAMP));
        put(header, 148, "        ");
        header[156] = '0';
        put(header, 257, "ustar");
        put(header, 263, "00");
        int sum = 0;
        for (byte b : header) sum += b & 0xff;
        put(header, 148, String.format("%06o", sum) + "\0 ");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(header);
            gz.write(data);
            gz.write(new byte[(512 - data.length % 512) % 512 + 1024]);
        }
        return bytes.toByteArray();
    }

    static void put(byte[] b, int at, String s) {
        byte[] x = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(x, 0, b, at, x.length);
    }

    static byte[] le(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** The one placeholder picture (64×32, so it also serves as a skin). */
    static final byte[] PNG = png();

    static byte[] png() {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x56BA22);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bytes.toByteArray();
    }

    /** Fills an item's missing fields from its section's defaults ("{field}" is replaced by the item's field) and its typename. */
    static void fill(String section, JsonObject it) {
        JsonObject d = db.getAsJsonObject("defaults").getAsJsonObject(section);
        for (String k : d.keySet()) {
            if (it.has(k)) continue;
            JsonElement v = d.get(k);
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String s = v.getAsString();
                for (String f : it.keySet()) s = s.replace("{" + f + "}", it.get(f).isJsonPrimitive() ? it.get(f).getAsString() : "");
                it.addProperty(k, s);
            } else {
                it.add(k, v.deepCopy());
            }
        }
        if (!it.has("typename") && it.has("typeid") && db.getAsJsonObject("types").has(it.get("typeid").getAsString())) {
            it.add("typename", db.getAsJsonObject("types").get(it.get("typeid").getAsString()));
        }
    }

    /** What the app sees of an item: every field but the store's own ("_…"). */
    static JsonObject view(JsonObject it) {
        if (it == null) return null;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : it.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject pick(JsonObject it, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, it.get(k));
        return o;
    }

    /** Whether the item's "_key" (or else "key") field, a value or a list, holds v. */
    static boolean has(JsonObject it, String k, String v) {
        JsonElement e = it.has("_" + k) ? it.get("_" + k) : it.get(k);
        if (e == null || v == null) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.getAsString().equals(v)) return true;
            return false;
        }
        return e.getAsString().equals(v);
    }

    static JsonObject find(String section, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(section)) if (has(e.getAsJsonObject(), key, value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject byAid(String aid) {
        JsonObject it = find("articles", "aid", aid);
        return it != null ? it : find("resources", "aid", aid);
    }

    static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a.getAsJsonPrimitive().isNumber()) return Double.compare(a.getAsDouble(), b.getAsDouble());
        return a.getAsString().compareTo(b.getAsString());
    }

    static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.add(key, (JsonElement) value);
        return o;
    }

    static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static String avatar(int uid) {
        return "http://ucenter.example/avatar.php?size=middle&uid=" + uid;
    }

    static int num(JsonObject it, String key) {
        return it == null || !it.has(key) ? 0 : it.get(key).getAsInt();
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith("/avatar.php") || p.startsWith("/attachment/") ? "image/png"
                : p.matches(".*\\.(jpg|jpeg)") ? "image/jpeg" : p.endsWith(".js") ? "application/javascript" : "application/octet-stream";
    }

    static Map<String, String> form(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                q.put(pair, "");
            }
        }
        return q;
    }

    /** multipart/form-data fields; a file field keeps its bytes as an ISO-8859-1 string. */
    static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> q = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            q.put(key, part.substring(0, split).contains("filename=") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
