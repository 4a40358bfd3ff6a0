/*
 * Binds a list of downloadable resource entries to list rows. Each row has a ranking badge, a
 * download counter, a progress bar and one action button. getView looks up the entry's
 * DownloadInfo by title in the shared DownloadManager and fills a new or recycled
 * DownloadItemViewHolder. It then points that download's callback at the holder through a weak
 * reference, so progress events redraw the row now showing it. A button click re-reads the
 * DownloadInfo and, depending on its state, starts, pauses, resumes, restarts or opens the
 * download, then calls notifyDataSetChanged so every row is rebound. Files are saved as zips under
 * downPath, named from the entry title.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.util.UpdateManager;
import cn.lorvaria.minecraftassist.view.NumberProgressBar;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResManageCzAdatper extends BaseAdapter {
    private List<NewsRaiders> list;
    private Context context;
    /**
     * Passed through unchanged as the last argument of every addNewDownload call made by the row
     * buttons.
     */
    private int type;
    private int pagetype; //为0时隐藏排名头标
    private DownloadManager downloadManager;
    public static Map<String, HttpHandler<File>> map = new HashMap<String, HttpHandler<File>>();
    /**
     * Static, so it is shared by all adapters; the constructor overwrites it each time, and the
     * most recently built adapter decides the folder that every instance uses.
     */
    public static String downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/cz/";

    /**
     * Stays null when the constructor gets a null context; it is only used to re-save a finished
     * record when the user opens it.
     */
    private DbUtils db;
    private Handler messageHandler;

    public ResManageCzAdatper(Context context, List<NewsRaiders> list, int type, int pagetype) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.pagetype = pagetype;
        if (context != null) {
            // Opens the "lorvaria" database at version 1, with an upgrade listener that does
            // nothing.
            db = DbUtils.create(context, "lorvaria", 1, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {

                }
            });
        }

        // Uses external storage only when it is mounted, and otherwise falls back to a folder
        // under the app's private data directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/cz/";
        } else {
            downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/cz/";
        }
        messageHandler = new MessageHandler(Looper.getMainLooper());
        // DownloadInfo records are kept by this manager and looked up by entry title, both here
        // and in the holder.
        downloadManager = DownloadService.getDownloadManager(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows empty and getView is not called.
        return list != null ? list.size() : 0;
    }



    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItemViewHolder viewHolder = null;
        NewsRaiders news=list.get(position);
        // A null result means this title has no download record, either because it was never
        // queued or because it was removed; the row then shows a plain download button.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
        // A new row is inflated, its views are injected into the holder, and it is tagged for
        // reuse; a recycled row only swaps in the new entry, record and position through update,
        // which refreshes it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.map_list_item_view, null);
            viewHolder = new DownloadItemViewHolder(downloadInfo, news, position);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
            viewHolder.refresh();
        } else {
            viewHolder = (DownloadItemViewHolder) convertView.getTag();
            viewHolder.update(downloadInfo, news, position);
        }

        // Only a record with a live HttpHandler has a callback to attach; otherwise the row is
        // simply refreshed again from its stored state.
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> calBack = handler.getRequestCallBack();
                if (calBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) calBack;
                    // Installs a DownloadRequestCallBack as the manager callback's delegate if it
                    // has none, so progress events reach this adapter's rows.
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news));
                    }
                    // A delegate of another type is swapped for ours, and the list is rebound so
                    // the row reflects the callback it now has.
                    if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news));
                        notifyDataSetChanged();
                    }
                }
                // 回调持有列表项的弱引用
                calBack.setUserTag(new WeakReference<DownloadItemViewHolder>(viewHolder));
            } else {
                viewHolder.refresh();
            }
        } else {
            viewHolder.refresh();
        }

        return convertView;
    }

    /**
     * Appends aid and tokens as query parameters to a fixed endpoint string.
     */
    public static String getDowmloadUrl(int aid, String tokens) {
        return "http://marketapi.example/index.php?m=android&a=download&aid=" + aid + "&token=" + tokens;
    }

    private String getZipPath(NewsRaiders news) {
        // Replaces both slash kinds so a title cannot create subfolders; for example, "a/b\c"
        // becomes downPath + "a_b_c.zip". A null title becomes "null" through String.valueOf.
        String name = String.valueOf(news.getTitle()).replace('/', '_').replace('\\', '_');
        return downPath + name + ".zip";
    }

    /**
     * Receives download events and redraws whichever holder getView last stored in userTag. Each
     * event triggers a refresh, and success and failure also show a toast.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private DownloadInfo downloadInfo;
        private NewsRaiders news;

        public DownloadRequestCallBack(DownloadInfo downloadInfo, NewsRaiders news) {
            this.downloadInfo = downloadInfo;
            this.news = news;
        }

        private void refreshListItem() {
            // userTag stays null until getView attaches a holder; if the holder has been garbage
            // collected, the event is ignored.
            if (userTag == null) return;
            WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
            DownloadItemViewHolder holder = tag.get();
            if (holder != null) {
                holder.refresh();
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            LogUtils.i("下载中..............");
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
            // Shows only the folder, not the file name produced by getZipPath.
            ToastUtils.show(context, "文件下载到：" + downPath + "目录下");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(context, msg);
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    /**
     * Holds one row's injected views together with the entry, download record and list position it
     * currently shows; refresh redraws everything from these three fields.
     */
    public class DownloadItemViewHolder {
        @ViewInject(R.id.app_list_item_ico_img)
        private ImageView icon;

        @ViewInject(R.id.writer)
        private TextView writertxt;//下载次数

        @ViewInject(R.id.app_list_item_name_text1)
        private TextView txttitle;

        @ViewInject(R.id.tv_vision)
        private TextView tvVision;

        @ViewInject(R.id.tv_typename)
        private TextView tvTypename;

        @ViewInject(R.id.tv_time)
        private TextView txtTime;

        @ViewInject(R.id.tv_sizes)
        private TextView tvSizes;

        @ViewInject(R.id.download_btn_xiazai)
        private Button stopBtn;

        @ViewInject(R.id.tv_top)
        private TextView tvTop;

        @ViewInject(R.id.progress_bar)
        private NumberProgressBar progressBar;

        private DownloadInfo downloadInfo;
        private NewsRaiders news;
        private int position;


        public DownloadItemViewHolder(DownloadInfo downloadInfo, NewsRaiders news, int position) {
            this.downloadInfo = downloadInfo;
            this.news = news;
            this.position = position;
        }

        /**
         * Called on recycled rows so the holder follows whatever position the view now shows.
         */
        public void update(DownloadInfo downloadInfo, NewsRaiders news, int position) {
            this.downloadInfo = downloadInfo;
            this.news = news;
            this.position = position;

            refresh();
        }

        public void refresh() {
            if (news.getLitpic() != null)
                MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);

            txttitle.setText(news.getShortTitle());
            // The shown count is ten times the click value. For example, click 1500 gives 15000,
            // which is over 10000, so the text is "下载1.5万次". Click 150 gives 1500, shown as
            // "下载1.5千次". Click 50 shows "下载500次" using integer multiplication.
            float reds = news.getClick() * 10;

            if (reds > 10000) {
                writertxt.setText("下载" + reds / 10000 + "万次");
            } else if (reds > 1000) {
                writertxt.setText("下载" + reds / 1000 + "千次");
            } else {
                writertxt.setText("下载" + news.getClick() * 10 + "次");
            }

            tvVision.setText(news.getVersion());
            tvTypename.setText(news.getTypename());

            txtTime.setText(news.getDesc());
            tvSizes.setText(news.getSize());


            if (pagetype == 0) {
                tvTop.setVisibility(View.GONE);
            } else {
                tvTop.setVisibility(View.VISIBLE);
            }
            // The first three positions each get their own badge colour and every later position
            // shares a fourth; the colour is set even when the badge is hidden.
            switch (position) {
                case 0:
                    tvTop.setTextColor(Color.parseColor("#FF4141"));
                    break;
                case 1:
                    tvTop.setTextColor(Color.parseColor("#DF8F07"));
                    break;
                case 2:
                    tvTop.setTextColor(Color.parseColor("#5EBC2F"));
                    break;
                default:
                    tvTop.setTextColor(Color.parseColor("#606060"));
                    break;
            }

            // The badge shows the 1-based rank; for example, position 0 shows "1".
            tvTop.setText((position + 1) + "");

            if (downloadInfo != null) {
                if (downloadInfo.getFileLength() > 0) {
                    // Integer percentage of bytes received; for example, 250 of 1000 bytes gives
                    // 25. A length of 0 or less skips the division and resets the bar.
                    progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                    LogUtils.i("下载中" + ((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength())));
                } else {
                    progressBar.setProgress(0);
                }
                // The label is reset to "下载" first, so any state without a case below keeps that
                // default.
                stopBtn.setVisibility(View.VISIBLE);
                stopBtn.setText("下载");
                HttpHandler.State state = downloadInfo.getState();
                switch (state) {
                    // Without a live handler the record only exists in storage, so the button
                    // offers a fresh download; with one, it shows "准备" while the request gets
                    // going.
                    case WAITING:
                        if (downloadInfo.getHandler() == null) {
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                        } else {
                            stopBtn.setText("准备");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case STARTED:
                        if (downloadInfo.getHandler() == null) {
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                        } else {
                            stopBtn.setText("准备");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Loading with no handler means the transfer is not actually running, so the
                    // button offers "继续"; a running transfer offers "暂停".
                    case LOADING:
                        if (downloadInfo.getHandler() == null) {
                            stopBtn.setText("继续");
                            progressBar.setVisibility(View.GONE);
                        } else {
                            stopBtn.setText("暂停");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case CANCELLED:
                        // A cancelled download whose partial zip is still on disk can be
                        // continued, and the bar keeps its saved progress; without the file, only
                        // a new download is possible.
                        File file = new File(getZipPath(news));
                        if (file.exists()) {
                            stopBtn.setText("继续");
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    case FAILURE:
                        stopBtn.setText("继续");
                        progressBar.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        File file1 = new File(getZipPath(news));
                        if (file1.exists()) {
                            stopBtn.setText("打开");
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // A finished record whose file has been deleted is removed, and the
                            // list is rebound, so the next getView finds no record for this title.
                            try {
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                stopBtn.setText("下载");
                progressBar.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.download_btn_xiazai)
        public void stop(View view) {
            // Re-reads the record because the stored one may be stale: a callback may have changed
            // its state, or it may have been replaced since the last refresh.
            downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
            if (downloadInfo != null) {
                HttpHandler.State state = downloadInfo.getState();
                switch (state) {
                    // WAITING shows the bar, then has no break and continues into the STARTED
                    // handling.
                    case WAITING:
                        progressBar.setVisibility(View.VISIBLE);
                    case STARTED:
                        // If a waiting or started record has no live handler, the old record is
                        // dropped and a new download is queued for the same zip path with a fresh
                        // callback.
                        if (downloadInfo.getHandler() == null) {
                            try {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), getZipPath(news),
                                        true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        break;
                    case LOADING:
                        if (downloadInfo.getHandler() == null) {  //当 Handler 没了，需要重新下载一次
                            // A surviving partial file is resumed; if it is missing, the record is
                            // replaced by a brand-new download.
                            File file = new File(getZipPath(news));
                            if (file.exists()) {
                                try {
                                    downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(downloadInfo, news));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    downloadManager.removeDownload(downloadInfo);
                                    downloadManager.addNewDownload(news.getDownios(), news.getTitle(), getZipPath(news),
                                            true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With a live handler, the click means pause; the state change shows
                            // up after the rebind below.
                            try {
                                downloadManager.stopDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        notifyDataSetChanged();
                        break;
                    case CANCELLED:
                        // Follows the same choice between resume and restart as the LOADING
                        // branch, based on whether the zip file exists.
                        File file = new File(getZipPath(news));
                        if (file.exists()) {
                            try {
                                downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(downloadInfo, news));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), getZipPath(news),
                                        true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        break;
                    // Failure follows the same resume-or-restart rule as cancelled.
                    case FAILURE:
                        // Only DbException is caught in this branch, unlike the restart branches
                        // above, which catch Exception.
                        try {
                            File files = new File(getZipPath(news));
                            if (files.exists()) {
                                downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(downloadInfo, news));
                            } else {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), getZipPath(news),
                                        true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        break;
                    case SUCCESS:
                        File file1 = new File(getZipPath(news));
                        // Opening means killing the game package's background process and
                        // launching it fresh; if it has no launch intent, a notice dialog is shown
                        // instead.
                        if (file1.exists()) {
                            stopBtn.setText("打开");
                            progressBar.setVisibility(View.GONE);
                            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            manager.killBackgroundProcesses("com.mojang.minecraftpe");
                            Intent mintent = context.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            if (mintent != null) {
                                context.startActivity(mintent);
                            } else {
                                UpdateManager.getUpdateManager().showNoticegameDialog(context);
                            }
                            // Writes the record back with SUCCESS state through this adapter's own
                            // DbUtils, not through the manager.
                            try {
                                if (downloadInfo != null) {
                                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                                    db.saveOrUpdate(downloadInfo);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The downloaded file is gone, so the record is dropped and the
                                // entry is downloaded again from scratch.
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                            notifyDataSetChanged();
                            // Creates an empty file at the target path before queuing the
                            // download; an IOException is only printed and the download is queued
                            // anyway.
                            File files = new File(getZipPath(news));
                            if (!files.exists()) {
                                try {
                                    files.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), getZipPath(news),
                                        true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
                                progressBar.setVisibility(View.VISIBLE);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            } else {
                // No record exists for this title, so the first click creates the target file and
                // queues a new download. The callback receives a null DownloadInfo here, because
                // the local variable is null.
                try{
                    File files = new File(getZipPath(news));
                    if (!files.exists()) {
                        try {
                            files.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadManager.addNewDownload(news.getDownios(), news.getTitle(), getZipPath(news),
                            true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
                    progressBar.setVisibility(View.VISIBLE);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }
        }
    }

}
