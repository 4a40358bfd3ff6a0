/*
 * Holds one listed resource or article: text fields, image and link strings, and int counters and
 * flags. Several fields answer to two accessor names that read or write the same storage, so
 * either spelling gives the same value. DownloadInfo copies most of these fields, reading them
 * through getShorttitle, getDescription and getUrl, when a download of the resource is started.
 * Values are plain storage with no checks, so any field may be null or 0.
 */
package cn.lorvaria.minecraftassist.data;

public class NewsRaiders {
    private String aid;
    private String title;
    private String shorttitle;
    private String description;
    private String pubdate;
    private String litpic;
    private String arcurl;
    private String downios;
    private String writer;
    private String typename;
    private String size;
    private String version;
    /**
     * Copied into DownloadInfo along with flag, typeflag and color when a download is added.
     */
    private int click;
    private int flag;
    private int typeflag;
    private int color;
    private int restype;

    public NewsRaiders() {
    }

    /**
     * Sets thirteen fields. flag, typeflag, color and restype are not parameters, so they stay 0
     * until their setters are called.
     */
    public NewsRaiders(String aid, String title, String shorttitle, String description, String pubdate, String litpic, String arcurl, String downios, String writer, String typename, String size, String version, int click) {
        this.aid = aid;
        this.title = title;
        this.shorttitle = shorttitle;
        this.description = description;
        this.pubdate = pubdate;
        this.litpic = litpic;
        this.arcurl = arcurl;
        this.downios = downios;
        this.writer = writer;
        this.typename = typename;
        this.size = size;
        this.version = version;
        this.click = click;
    }

    public String getAid() {
        return aid;
    }

    public int getClick() {
        return click;
    }

    public int getColor() {
        return color;
    }

    public String getDownios() {
        return downios;
    }

    public int getFlag() {
        return flag;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPubdate() {
        return pubdate;
    }

    public int getRestype() {
        return restype;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeflag() {
        return typeflag;
    }

    public String getTypename() {
        return typename;
    }

    public String getVersion() {
        return version;
    }

    public String getWriter() {
        return writer;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDownios(String downios) {
        this.downios = downios;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeflag(int typeflag) {
        this.typeflag = typeflag;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    /**
     * getShortTitle and getShorttitle both return shorttitle. Likewise setShortTitle and
     * setShorttitle both overwrite it, so the last call of either wins.
     */
    public String getShortTitle() {
        return shorttitle;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public void setShortTitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    /**
     * getDesc and getDescription both read description, and setDesc is the one setter that writes
     * it.
     */
    public String getDesc() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public void setDesc(String description) {
        this.description = description;
    }

    /**
     * The url accessors map onto arcurl. setUrl and setArcurl perform the same write, and getUrl
     * is what DownloadInfo reads to fill its own arcurl.
     */
    public String getUrl() {
        return arcurl;
    }

    public void setUrl(String arcurl) {
        this.arcurl = arcurl;
    }

    public void setArcurl(String arcurl) {
        this.arcurl = arcurl;
    }

}
