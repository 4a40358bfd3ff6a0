// Replacement for lzy okhttpserver's DownloadManager, written from this app's calls: addTask
// downloads a GetRequest's URL through OkHttp 3 into the target folder under the given file name,
// reporting progress, end and failure on the main thread; removeTask cancels a task by its tag and
// deletes its file.
package com.lzy.okhttpserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static DownloadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Call> calls = new HashMap<String, Call>();
    /**
     * Tasks live only in these in-memory maps and are lost when the process ends; the okhttpserver
     * library keeps its tasks in a SQLite database.
     */
    private final Map<String, DownloadInfo> infos = new HashMap<String, DownloadInfo>();
    private String targetFolder;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public synchronized void addTask(String fileName, String taskTag, GetRequest request,
            final DownloadListener listener) {
        final DownloadInfo info = new DownloadInfo();
        info.taskTag = taskTag;
        info.targetPath = new File(targetFolder, fileName).getPath();
        Call call = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(request.getUrl()).build());
        calls.put(taskTag, call);
        infos.put(taskTag, info);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, info, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(info.targetPath);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    info.totalLength = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    // The file is always opened fresh and written from byte zero, so a task never
                    // resumes a partial file, unlike okhttpserver, which continues an earlier
                    // download with a Range request.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        long lastReport = 0;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            info.downloadLength += n;
                            long now = SystemClock.elapsedRealtime();
                            if (now - lastReport >= 200) {
                                lastReport = now;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(info);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    finished(call, info);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(info);
                            listener.onFinish(info);
                        }
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        file.delete();
                    }
                    failed(call, info, listener, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public synchronized void removeTask(String taskTag) {
        Call call = calls.remove(taskTag);
        if (call != null) {
            call.cancel();
        }
        DownloadInfo info = infos.remove(taskTag);
        if (info != null) {
            new File(info.targetPath).delete();
        }
    }

    private synchronized void finished(Call call, DownloadInfo info) {
        if (calls.get(info.taskTag) == call) {
            calls.remove(info.taskTag);
        }
    }

    private void failed(Call call, final DownloadInfo info, final DownloadListener listener, final Exception e) {
        finished(call, info);
        if (call.isCanceled()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(info, e.getMessage(), e);
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
