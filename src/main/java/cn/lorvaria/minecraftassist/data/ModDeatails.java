/*
 * Holds a body text and an array of image URLs, read through getters.
 */
package cn.lorvaria.minecraftassist.data;

public class ModDeatails {
    private String body;
    private String[] imgurls;

    public String getBody() {
        return body;
    }

    public String[] getImgurls() {
        return imgurls;
    }

}
