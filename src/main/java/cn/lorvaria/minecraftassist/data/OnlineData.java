/*
 * Holds one online entry: aid, titles, litpic, type, version, pubdate, address and port, a support
 * count, players, status, a description and image URLs. ip, port and players are kept as strings,
 * so no number parsing or range check happens here. Only seven fields have setters. shorttitle,
 * ip, port, support, status, servicedesc and imgurls are never written by this class's methods, so
 * they stay null or 0 unless filled another way.
 */
package cn.lorvaria.minecraftassist.data;

public class OnlineData {
    private String aid;
    private String title;
    private String shorttitle;
    private String litpic;
    private String type;
    private String version;
    private String pubdate;
    private String ip;
    private String port;
    private int support;
    private String players;
    private String status;
    private String servicedesc;
    private String[] imgurls;

    public String getAid() {
        return aid;
    }

    /**
     * Returns the stored array itself, not a copy, or null if it was never filled.
     */
    public String[] getImgurls() {
        return imgurls;
    }

    public String getIp() {
        return ip;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPlayers() {
        return players;
    }

    public String getPort() {
        return port;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getServicedesc() {
        return servicedesc;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public String getStatus() {
        return status;
    }

    public int getSupport() {
        return support;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
