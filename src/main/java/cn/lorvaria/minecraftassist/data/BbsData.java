/*
 * Holds one forum entry, either a post within a thread or a thread in a list. The long constructor
 * fills post fields such as pid, floor, message and images; the short one fills only the thread
 * summary. Setters cover the fields that are filled in after construction.
 */
package cn.lorvaria.minecraftassist.data;

import java.util.List;

public class BbsData {
    private int pid;
    private int tid;
    private int first;
    private String subject;
    private String dateline;
    private String author;
    private String authoricon;
    /**
     * Counts are kept as the strings received, not parsed numbers.
     */
    private String views;
    private String replies;
    private String message;
    private int floor;
    /**
     * Null when built by the short constructor or the no-argument one.
     */
    private List<BbsImageUrl> imageUrls;
    /**
     * Set only through setAuthorid; neither constructor assigns it.
     */
    private int authorid;

    public BbsData() {
    }

    public BbsData(int pid, int tid, int first, String subject, String dateline, String author, String authoricon, String views, String replies, String message, int floor, List<BbsImageUrl> imageUrls) {
        this.pid = pid;
        this.tid = tid;
        this.first = first;
        this.subject = subject;
        this.dateline = dateline;
        this.author = author;
        this.authoricon = authoricon;
        this.views = views;
        this.replies = replies;
        this.message = message;
        this.floor = floor;
        this.imageUrls = imageUrls;
    }

    /**
     * Leaves pid, first, message, floor and imageUrls at their defaults, so getMessage and
     * getImageUrls return null.
     */
    public BbsData(int tid, String subject, String dateline, String author, String authoricon, String views, String replies) {
        this.tid = tid;
        this.subject = subject;
        this.dateline = dateline;
        this.author = author;
        this.authoricon = authoricon;
        this.views = views;
        this.replies = replies;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthoricon() {
        return authoricon;
    }

    public String getDateline() {
        return dateline;
    }

    public String getReplies() {
        return replies;
    }

    public String getSubject() {
        return subject;
    }

    public int getTid() {
        return tid;
    }

    public String getViews() {
        return views;
    }

    public int getPid() {
        return pid;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<BbsImageUrl> getImageUrls() {
        return imageUrls;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthoricon(String authoricon) {
        this.authoricon = authoricon;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

}
