/*
 * Mutable record of one saved article, filled only through setters; each field reads as 0 or null
 * until set. It carries both a full and a short title and the article's URL.
 */
package cn.lorvaria.minecraftassist.data;

public class CollectData {
    /**
     * An int here, while BannerData keeps its aid as a String.
     */
    private int aid;
    private String title;
    private String shortTitle;
    private String desc;
    private String litpic;
    private String pubdate;
    /**
     * The article's URL, stored separately from the numeric aid.
     */
    private String arcurl;

    public int getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getArcurl() {
        return arcurl;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setArcurl(String arcurl) {
        this.arcurl = arcurl;
    }

}
