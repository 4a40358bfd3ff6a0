/*
 * Holds one entry's aid, name, litpic, token, url and status as plain fields. Each stays at its
 * Java default, 0 or null, until its setter is called.
 */
package cn.lorvaria.minecraftassist.data;

public class GGData {
    /**
     * Kept as an int here, while NewsRaiders, OnlineData and NewsDetailInfo keep aid as a String.
     */
    private int aid;
    private String name;
    private String litpic;
    private String token;
    private String url;
    private int status;

    public int getAid() {
        return aid;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
