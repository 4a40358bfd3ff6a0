/*
 * Holds one banner entry; aid, litpic and title are the parts read back, as ImagePagerAdapter does
 * for its banner views.
 */
package cn.lorvaria.minecraftassist.data;

public class BannerData {
    private String aid;
    private String title;
    private String description;
    private String litpic;
    private String pubdate;
    private int position;

    /**
     * Leaves all strings null and position 0.
     */
    public BannerData() {
    }

    public BannerData(String aid, String title, String description, String litpic, String pubdate, int position) {
        this.aid = aid;
        this.title = title;
        this.description = description;
        this.litpic = litpic;
        this.pubdate = pubdate;
        this.position = position;
    }

    public String getAid() {
        return aid;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getTitle() {
        return title;
    }

}
