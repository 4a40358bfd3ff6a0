/*
 * Wraps one image path of a forum post.
 */
package cn.lorvaria.minecraftassist.data;

public class BbsImageUrl {
    private String pathurl;

    public BbsImageUrl() {
    }

    public BbsImageUrl(String pathurl) {
        this.pathurl = pathurl;
    }

    public String getPathurl() {
        return pathurl;
    }

}
