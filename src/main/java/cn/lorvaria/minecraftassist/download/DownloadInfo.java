/*
 * Carries a download's transfer settings and live handler, its saved state and byte counts, and a
 * snapshot of the resource fields. Together these let DownloadManager list the download again
 * after a restart. DownloadManager builds it in addNewDownload, then ManagerCallBack updates
 * state, length and progress on each event. The URL, save path and the two flags have no setters,
 * so they are fixed once built.
 */
package cn.lorvaria.minecraftassist.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import cn.lorvaria.minecraftassist.data.NewsRaiders;

/**
 * One download kept by DownloadManager in the "lorvaria" database: where it comes from and goes
 * to, its state and progress, and a copy of the resource's NewsRaiders fields and restype. The
 * running handler is not stored.
 */
public class DownloadInfo {
    /**
     * Row key; addNewDownload saves with saveBindingId, which binds the database id here so later
     * saves update the same row.
     */
    private long id;
    private transient HttpHandler<File> handler;
    /**
     * Null until DownloadManager copies it from a handler, and after a restart it holds the last
     * saved value.
     */
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileSavePath;
    /**
     * Byte counts from onLoading; both stay 0 until the first loading event.
     */
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;

    private String aid;
    private String title;
    private String shorttitle;
    private String description;
    private String pubdate;
    private String litpic;
    private String arcurl;
    private String downios;
    private String writer;
    private String typename;
    private String size;
    private String version;
    private int click;
    private int flag;
    private int typeflag;
    private int color;
    private int restype;

    /**
     * Empty constructor for records rebuilt from database rows, whose fields are then filled from
     * the table.
     */
    public DownloadInfo() {
    }

    /**
     * title comes from the parameter, not from news.getTitle. news must be non-null, and its
     * fields are copied at this moment, so later changes to news do not show here. arcurl is read
     * through news.getUrl.
     */
    public DownloadInfo(String downloadUrl, String title, String fileSavePath, boolean autoResume,
                        boolean autoRename, NewsRaiders news, int restype) {
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.fileSavePath = fileSavePath;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.restype = restype;
        aid = news.getAid();
        shorttitle = news.getShorttitle();
        description = news.getDescription();
        pubdate = news.getPubdate();
        litpic = news.getLitpic();
        arcurl = news.getUrl();
        downios = news.getDownios();
        writer = news.getWriter();
        typename = news.getTypename();
        size = news.getSize();
        version = news.getVersion();
        click = news.getClick();
        flag = news.getFlag();
        typeflag = news.getTypeflag();
        color = news.getColor();
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns description, copied from news.getDescription.
     */
    public String getDesc() {
        return description;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getArcurl() {
        return arcurl;
    }

    /**
     * Same field as getArcurl; both names return arcurl.
     */
    public String getUrl() {
        return arcurl;
    }

    public String getDownios() {
        return downios;
    }

    public String getWriter() {
        return writer;
    }

    public String getTypename() {
        return typename;
    }

    public int getRestype() {
        return restype;
    }
}
