// Replacement for lzy okhttpserver's DownloadListener: progress, end and failure of a download task,
// told on the main thread.
package com.lzy.okhttpserver.listener;

import com.lzy.okhttpserver.download.DownloadInfo;

public abstract class DownloadListener {

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
