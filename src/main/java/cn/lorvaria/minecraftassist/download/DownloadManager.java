/*
 * Loads all DownloadInfo rows when built and keeps them in memory. It starts, resumes, stops or
 * removes downloads and writes each change back to the table. Every HttpUtils download gets a
 * ManagerCallBack wrapped around the caller's callback, so state, length and progress are stored
 * before the screen sees an event. Lookups scan only the in-memory list, so records must change
 * through these methods to keep list and table in step.
 */
package cn.lorvaria.minecraftassist.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.lorvaria.minecraftassist.data.NewsRaiders;

/**
 * Keeps the app's downloads as DownloadInfo records in the "lorvaria" database (version 1), one per
 * title, and runs them through HttpUtils. Each record is saved again on every event of its
 * download before the event reaches the caller's callback.
 */
public class DownloadManager {
    /**
     * Never null after the constructor; getDownloadInfo and getDownloadList read it instead of
     * querying the database.
     */
    private List<DownloadInfo> downloadInfoList;
    private DbUtils db;

    /**
     * Package-private and built through DownloadService.getDownloadManager. A null result from
     * findAll and a DbException both leave an empty list, so later methods never check for null.
     */
    DownloadManager(Context appContext) {
        db = DbUtils.create(appContext, "lorvaria", 1, null);
        try {
            downloadInfoList = db.findAll(DownloadInfo.class);
            if (downloadInfoList == null) {
                downloadInfoList = new ArrayList<DownloadInfo>();
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }

    /** The record with this title, or null. */
    public DownloadInfo getDownloadInfo(String title) {
        for (DownloadInfo info : downloadInfoList) {
            // Records with a null title are skipped, and a null argument matches nothing since
            // equals(null) is false; the first match in list order wins.
            if (info.getTitle() != null && info.getTitle().equals(title)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call that shares the same records; for example, restype 2 returns
     * only records created with restype 2.
     */
    public List<DownloadInfo> getDownloadList(int restype) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : downloadInfoList) {
            if (info.getRestype() == restype) {
                list.add(info);
            }
        }
        return list;
    }

    /** Starts a download; a record with the same title is stopped and replaced. */
    public void addNewDownload(String url, String title, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback, NewsRaiders news, int restype) throws DbException {
        // The old record is cancelled and deleted before the new one is made, so adding the same
        // title twice leaves one record.
        DownloadInfo old = getDownloadInfo(title);
        if (old != null) {
            removeDownload(old);
        }
        DownloadInfo downloadInfo = new DownloadInfo(url, title, target, autoResume, autoRename, news, restype);
        // Each download gets its own HttpUtils. The ManagerCallBack holds the new record, so every
        // event of this transfer updates that record.
        HttpHandler<File> handler = new HttpUtils().download(url, target, autoResume, autoRename,
                new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        downloadInfoList.add(downloadInfo);
        // saveBindingId writes the row and sets the record's id, so later saveOrUpdate calls
        // update this row instead of inserting another.
        db.saveBindingId(downloadInfo);
    }

    /**
     * Restarts a transfer from the URL, path and flags stored in the record; the record is not
     * added to the list here, so it should already be in it.
     */
    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        HttpHandler<File> handler = new HttpUtils().download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        db.saveOrUpdate(downloadInfo);
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // With a live handler the state is not set here; it reaches the record when
        // ManagerCallBack's update runs on the next event. Records with no handler, such as ones
        // loaded from the database, are marked CANCELLED directly.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        db.saveOrUpdate(downloadInfo);
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // List removal uses identity, since DownloadInfo does not override equals, and the row is
        // deleted as well.
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
    }

    /** Saves every record with its handler's current state. */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // Records loaded from the database have no handler and keep the state they were saved
            // with.
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * Records each event of a download in its DownloadInfo, saves it, then hands the event to the
     * base callback (the screen showing the download, which may change while it runs).
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        /**
         * Lets a new screen take over the events of a running download. null stops forwarding,
         * since each forward checks for null.
         */
        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * The user tag lives on the base callback, so it follows whichever callback is current and
         * is null when none is set.
         */
        @Override
        public Object getUserTag() {
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Copies the handler's state into the record and saves it; a DbException is logged and not
         * thrown, so the event still reaches the base callback. Runs on every event, including
         * each progress tick.
         */
        private void update() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        @Override
        public void onStart() {
            update();
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onCancelled() {
            update();
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Total and current are stored before update so the saved row has the latest counts;
            // for example, total 1000000 and current 250000 saves a quarter done.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            update();
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            update();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            update();
            if (baseCallBack != null) {
                // HTTP 416 means the requested byte range cannot be served, as when a resumed
                // request starts at or past the file's end. The library's message is then replaced
                // by one saying the task may already be complete.
                baseCallBack.onFailure(error, error.getExceptionCode() == 416 ? "此任务可能已经下载完成了" : msg);
            }
        }
    }
}
