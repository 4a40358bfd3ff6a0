/*
 * Pairs an emoji code with its image URL, both written through setters.
 */
package cn.lorvaria.minecraftassist.data;

public class EmojiData {
    private String code;
    private String imgurl;

    public void setCode(String code) {
        this.code = code;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

}
