/*
 * Holds one article's aid, title, pubdate, url and a list of strings, filled through setters.
 */
package cn.lorvaria.minecraftassist.data;

import java.util.List;

public class NewsDetailInfo {
    private String aid;
    private String title;
    private String pubdate;
    private String url;
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getList; it stays null until set.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
