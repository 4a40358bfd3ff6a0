// Replacement for xUtils 2's HttpHandler, written from this app's calls: one file download run by
// HttpUtils on a background thread with HttpURLConnection. It resumes with a Range header when
// autoResume is set and the file exists, renames the file to the server's file name when autoRename
// is set, and reports its events on the main thread; cancel() stops it and reports onCancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /** onLoading is reported at most this often (ms), and once more at the end. */
    private static final long RATE = 1000;

    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        state = State.CANCELLED;
        final HttpURLConnection conn = connection;
        if (conn != null) {
            // disconnect waits for a read in progress to return, so it must not hold up the caller (the UI)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }).start();
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    /** Runs the event on the main thread with the handler in the given state, unless cancelled by then. */
    private void post(final State newState, final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                state = newState;
                if (callback != null) {
                    event.run();
                }
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        post(State.FAILURE, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, msg);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            return;
        }
        post(State.STARTED, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        File file = new File(target);
        try {
            // No connect or read timeout is set, so HttpURLConnection's default of zero lets a
            // stalled server hold one of the three pool threads indefinitely, whereas xUtils 2's
            // HttpUtils applied a default timeout to its requests.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            long current = 0;
            if (autoResume && file.exists()) {
                current = file.length();
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                String msg = "maybe the file has downloaded completely";
                fail(new HttpException(code, msg), msg);
                return;
            }
            if (code >= 300) {
                String msg = conn.getResponseMessage();
                fail(new HttpException(code, msg), msg);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                current = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : current + length;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, current > 0);
            try {
                byte[] buffer = new byte[8192];
                long last = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    // The interval here is the fixed RATE; xUtils 2 read it from the callback's
                    // own rate setting instead.
                    if (now - last >= RATE) {
                        last = now;
                        loading(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                return;
            }
            loading(total, current);
            if (autoRename) {
                String name = fileName(conn.getHeaderField("Content-Disposition"));
                File renamed = name == null ? file : new File(file.getParentFile(), name);
                if (!renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            final ResponseInfo<T> info = new ResponseInfo<T>((T) file);
            post(State.SUCCESS, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(info);
                }
            });
        } catch (IOException e) {
            if (!cancelled) {
                // The first IOException is reported as a failure at once, while xUtils 2 first
                // retried the request through its retry handler.
                fail(new HttpException(e), e.toString());
            }
        }
    }

    private void loading(final long total, final long current) {
        post(State.LOADING, new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    /** The file name of a Content-Disposition header (attachment; filename="x.zip"), or null. */
    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        name = name.replace("\"", "");
        return name.isEmpty() ? null : new File(name).getName();
    }
}
