/*
 * Holds one comment's id, author, dateline and text. There are no setters, so values come only
 * from the four-argument constructor; the empty one leaves the strings null and id 0.
 */
package cn.lorvaria.minecraftassist.data;

public class Comment {
    private int id;
    private String author;
    private String dateline;
    private String comment;

    public Comment() {
    }

    public Comment(int id, String author, String dateline, String comment) {
        this.id = id;
        this.author = author;
        this.dateline = dateline;
        this.comment = comment;
    }

    public String getAuthor() {
        return author;
    }

    public String getComment() {
        return comment;
    }

    public String getDateline() {
        return dateline;
    }

    public int getId() {
        return id;
    }

}
