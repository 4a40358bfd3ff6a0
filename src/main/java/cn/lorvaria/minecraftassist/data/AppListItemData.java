/*
 * Plain holder for one entry of an app list, filled through the full constructor. Only id, name,
 * imageUrl and token can be read back.
 */
package cn.lorvaria.minecraftassist.data;

public class AppListItemData {
    private int id;
    private String name;
    private String desc;
    private String imageUrl;
    private String apkUrl;
    private float size;
    private int rank;
    private int classid;
    private String token;
    private String appkey;
    private int versionCode;
    private boolean zhuanqu;
    private boolean huoka;
    private String tipmsg;
    private String upmsg;
    private int did;
    private String zq;
    private String packageName;

    /**
     * Leaves every String null, the numbers 0 and the flags false.
     */
    public AppListItemData() {
    }

    /**
     * Each argument goes to the field of the same name in order; because many neighbouring
     * parameters share a type (String, int, boolean), swapped arguments still compile.
     */
    public AppListItemData(int id, String name, String desc, String imageUrl, String apkUrl, float size, int rank, int classid, String token, String appkey, int versionCode, boolean zhuanqu, boolean huoka, String tipmsg, String upmsg, int did, String zq, String packageName) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.apkUrl = apkUrl;
        this.size = size;
        this.rank = rank;
        this.classid = classid;
        this.token = token;
        this.appkey = appkey;
        this.versionCode = versionCode;
        this.zhuanqu = zhuanqu;
        this.huoka = huoka;
        this.tipmsg = tipmsg;
        this.upmsg = upmsg;
        this.did = did;
        this.zq = zq;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

}
