// Replacement for lzy okhttpserver's DownloadInfo: one download task's file and progress.
package com.lzy.okhttpserver.download;

public class DownloadInfo {

    String taskTag;
    String targetPath;
    long totalLength;
    long downloadLength;

    /** Fraction done, 0 to 1. */
    public float getProgress() {
        return totalLength > 0 ? downloadLength * 1f / totalLength : 0;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
