/*
 * Binds a list of NewsRaiders entries to rows that are either section header rows (non-zero flag)
 * or downloadable skin rows, and drives each row's single button through the shared
 * DownloadManager. getView picks or recycles a DownloadItemViewHolder. When a download already has
 * a live handler, getView attaches a DownloadRequestCallBack and a weak reference to that holder,
 * so progress events call back into refresh. A click runs stop, which looks the record up by title
 * and resumes, pauses, restarts or opens it, based on its HttpHandler state and on whether the
 * .png under downPath exists. skinPath is the one place that maps a title to that file, and both
 * stop and refresh rely on it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownListPNG;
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

/**
 * Holds the entry list by reference, so changes to it show after notifyDataSetChanged. type is
 * passed unchanged to every addNewDownload call, and pagetype only controls whether the rank
 * number is visible.
 */
public class ResManagerAdapterPngWithflag extends BaseAdapter {

    private DownloadManager downloadManager;

    private List<NewsRaiders> list;
    private Context context;
    private int type;
    /**
     * Stays null when the adapter is built with a null context; only the SUCCESS branch of stop
     * writes through it.
     */
    private DbUtils db;
    public static Map<String, HttpHandler<File>> map = new HashMap<>();
    /**
     * Static so that the static skinPath can read it; each constructor call overwrites it, so the
     * adapter built last decides the directory for all instances.
     */
    public static String downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/skin/";

    private Handler messageHandler;
    private int pagetype;

    /**
     * Each construction recreates the db handle, reassigns the static downPath and takes the
     * download manager from DownloadService for this context.
     */
    public ResManagerAdapterPngWithflag(Context context, List<NewsRaiders> list, int type, int pagetype) {
        super();
        this.list = list;
        this.context = context;
        this.type = type;
        this.pagetype = pagetype;
        if (context != null) {
            // The upgrade listener does nothing, so a change of database version runs no migration
            // step here.
            db = DbUtils.create(context, "lorvaria", 1, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                }
            });
        }
        // Falls back to a path inside the app's private data directory when external storage is
        // not mounted; the directory itself is not created here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/skin/";
        } else {
            downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/skin/";
        }
        messageHandler = new MessageHandler(Looper.getMainLooper());
        // Records are looked up by title and files are named by title, so two entries with the
        // same title share one record and one file.
        downloadManager = DownloadService.getDownloadManager(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter; getView calls list.get directly, which happens only
        // when getCount is positive.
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
        // Looks the record up fresh on every bind instead of caching it, so a row reflects the
        // manager's current state for this title; the record is null when no download was ever
        // added for it.
        NewsRaiders news = list.get(position);
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
        DownloadItemViewHolder itemHolder;
        // A new row gets a holder whose annotated fields are filled by ViewUtils.inject before
        // refresh touches them. A recycled row reuses the holder stored in its tag, and update
        // rebinds that holder and refreshes it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.map_list_item_view_new, null);
            itemHolder = new DownloadItemViewHolder(downloadInfo, news, position);
            ViewUtils.inject(itemHolder, convertView);
            convertView.setTag(itemHolder);
            itemHolder.refresh();
        } else {
            itemHolder = (DownloadItemViewHolder) convertView.getTag();
            itemHolder.update(downloadInfo, news, position);
        }

        // Only a record with a live handler, meaning a request in progress, gets its callback
        // rewired; otherwise the row is just redrawn from the stored state.
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    // A ManagerCallBack wraps the UI callback. If its base callback is missing or
                    // of another type, it is replaced so that progress events reach this adapter's
                    // rows.
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news));
                    }

                    if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news));
                    }
                }
                // The weak reference lets the callback reach the holder now bound to this request
                // without keeping it alive; refreshListItem skips the redraw once the reference is
                // cleared.
                callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(itemHolder));
            } else {
                itemHolder.refresh();
            }
        } else {
            itemHolder.refresh();
        }

        return convertView;
    }

    /**
     * Caches the row's views along with the entry, record and position it currently shows. These
     * three fields change when the row is recycled, through update, so click handling re-reads
     * them at click time.
     */
    public class DownloadItemViewHolder {
        private DownloadInfo downloadInfo;
        private NewsRaiders news;
        private int position;

        @ViewInject(R.id.writer)
        TextView writertxt;//下载次数
        @ViewInject(R.id.app_list_item_name_text1)
        TextView txttitle;//标题
        @ViewInject(R.id.app_list_item_ico_img)
        ImageView icon;//图标
        @ViewInject(R.id.tv_vision)
        TextView tvVision;
        @ViewInject(R.id.img_flag)
        ImageView img_flag; // 用于类型标识

        @ViewInject(R.id.tv_typename)
        TextView tvTypename;

        @ViewInject(R.id.tv_time)
        TextView txtTime;

        @ViewInject(R.id.tv_sizes)
        TextView tvSizes;

        @ViewInject(R.id.tv_top)
        TextView tvTop;

        @ViewInject(R.id.progress_bar)
        NumberProgressBar progressBar; // 进度条
        @ViewInject(R.id.download_btn_xiazai)
        Button stopBtn;

        @ViewInject(R.id.content)
        LinearLayout content;

        @ViewInject(R.id.flag_layout)
        RelativeLayout flag_lauout;

        @ViewInject(R.id.flag_name)
        TextView flag_name;

        @ViewInject(R.id.btn_more)
        TextView btn_more;

        public DownloadItemViewHolder(DownloadInfo downloadInfo, NewsRaiders news, int position) {
            this.downloadInfo = downloadInfo;
            this.news = news;
            this.position = position;
        }

        @OnClick(R.id.download_btn_xiazai)
        public void stop(View view) {
            // Re-reads the record by title at click time because the holder's copy can be stale.
            // The branch taken depends on the record's state, on whether it has a handler and on
            // whether the target file exists.
            downloadInfo = downloadManager.getDownloadInfo(news
                    .getTitle());
            // Passed as the first argument of every addNewDownload call below.
            String aid = news.getDownios();
            if (downloadInfo != null) {
                HttpHandler.State state = downloadInfo.getState();
                switch (state) {
                    // WAITING and STARTED fall through when no handler exists. For example,
                    // WAITING with a null handler shows the bar, drops into STARTED, refreshes the
                    // list and lands in LOADING, which resumes or restarts the download. With a
                    // handler present, each of them breaks early.
                    case WAITING:
                        progressBar.setVisibility(View.VISIBLE);
                        // 没有任务时按下方逻辑重新开始下载
                        if (downloadInfo.getHandler() != null) {
                            break;
                        }
                    case STARTED:
                        progressBar.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        // 没有任务时按下方逻辑重新开始下载
                        if (downloadInfo.getHandler() != null) {
                            break;
                        }
                    case LOADING:
                        // A null handler means no request is running, so a partial file is
                        // resumed; with no file on disk, the stale record is removed and a fresh
                        // download is queued. A running handler means the click pauses it through
                        // stopDownload.
                        if (downloadInfo.getHandler() == null) {
                            File file = new File(skinPath(news.getTitle()));
                            if (file.exists()) {
                                try {
                                    downloadManager
                                            .resumeDownload(
                                                    downloadInfo,
                                                    new DownloadRequestCallBack(
                                                            downloadInfo, news));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    downloadManager.removeDownload(downloadInfo);
                                    downloadManager
                                            .addNewDownload(
                                                    aid,
                                                    news.getTitle(),
                                                    skinPath(news.getTitle()),
                                                    true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                                    false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                                                    new DownloadRequestCallBack(
                                                            downloadInfo, news),
                                                    news, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                downloadManager.stopDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebinds every row so the button text follows the state the manager has
                        // just set.
                        notifyDataSetChanged();
                        break;
                    // A cancelled download resumes from the partial file when there is one;
                    // otherwise the old record is removed and the download is re-added from
                    // scratch. The bar is shown in both cases.
                    case CANCELLED:
                        File cancel = new File(skinPath(news.getTitle()));
                        if (cancel.exists()) {
                            try {
                                downloadManager
                                        .resumeDownload(
                                                downloadInfo,
                                                new DownloadRequestCallBack(
                                                        downloadInfo, news));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager
                                        .addNewDownload(
                                                aid,
                                                news.getTitle(),
                                                skinPath(news.getTitle()),
                                                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                                false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                                                new DownloadRequestCallBack(
                                                        downloadInfo, news),
                                                news, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        break;
                    // Makes the same resume-or-restart choice as CANCELLED, but one try block
                    // covers both paths, so a DbException from removeDownload skips the re-add. No
                    // list refresh happens here; the row waits for the callback.
                    case FAILURE:
                        try {
                            File fail = new File(skinPath(news.getTitle()));
                            if (fail.exists()) {
                                downloadManager
                                        .resumeDownload(
                                                downloadInfo,
                                                new DownloadRequestCallBack(
                                                        downloadInfo, news));
                            } else {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager
                                        .addNewDownload(
                                                aid,
                                                news.getTitle(),
                                                skinPath(news.getTitle()),
                                                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                                false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                                                new DownloadRequestCallBack(
                                                        downloadInfo, news),
                                                news, type);
                            }
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    // SUCCESS with the file present treats the click as opening the game. It kills
                    // the game package's background processes, then starts the package by its
                    // launch intent. When no launch intent exists, a notice dialog is shown
                    // instead, and any error from that dialog is ignored.
                    case SUCCESS:
                        File success = new File(skinPath(news.getTitle()));
                        if (success.exists()) {
                            stopBtn.setText("打开");
                            progressBar.setVisibility(View.GONE);

                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses("com.mojang.minecraftpe");
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            if (intent != null) {
                                context.startActivity(intent);
                            } else {
                                try {
                                    UpdateManager.getUpdateManager().showNoticegameDialog(context);
                                } catch (Exception e) {
                                }
                            }
                            // Writes the SUCCESS state back through db using the holder's field,
                            // which was refreshed from the manager at the top of stop.
                            try {
                                if (this.downloadInfo != null) {
                                    this.downloadInfo
                                            .setState(HttpHandler.State.SUCCESS);
                                    db.saveOrUpdate(this.downloadInfo);

                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A finished record whose file is gone is dropped and the download
                            // restarted: an empty placeholder file is created, then addNewDownload
                            // runs with resume enabled on it.
                            try {
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // Resets the row to its idle look first; the later VISIBLE applies
                            // only if addNewDownload does not throw.
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                            notifyDataSetChanged();
                            File file = new File(skinPath(news.getTitle()));
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager
                                        .addNewDownload(
                                                aid,
                                                news.getTitle(),
                                                skinPath(news.getTitle()),
                                                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                                false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                                                new DownloadRequestCallBack(
                                                        downloadInfo, news),
                                                news, type);
                                progressBar.setVisibility(View.VISIBLE);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            } else {
                // With no record for this title yet, an empty target file is created and the first
                // download is queued. The callback receives a null record here because none
                // existed at lookup time; its refresh path does not read that field.
                try {
                    File file = new File(skinPath(news.getTitle()));
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadManager.addNewDownload(aid, news.getTitle(),
                            skinPath(news.getTitle()), true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                            false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                            new DownloadRequestCallBack(downloadInfo, news),
                            news, type);
                    progressBar.setVisibility(View.VISIBLE);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Called for recycled rows; all three fields are rebound before refresh so a reused row
         * does not show the previous entry's data.
         */
        public void update(DownloadInfo downloadInfo, NewsRaiders news, int position) {
            this.downloadInfo = downloadInfo;
            this.news = news;
            this.position = position;

            refresh();
        }

        /**
         * Redraws the row only from the holder's fields and does not query the manager, so
         * downloadInfo must be set first, through the constructor or update.
         */
        public void refresh() {
            // Flag 0 marks a normal item; any other value turns the row into a section header.
            if (news.getFlag() == 0) { // 显示内容
                flag_lauout.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                if (news.getLitpic() != null) {
                    MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
                }
                txttitle.setText(news.getShorttitle());


                // The shown count is ten times getClick(), and both thresholds are strict.
                // getClick() 2500 gives 25000, shown as 下载2.5万次; 150 gives 1500, shown as 下载1.5千次.
                // For 50, giving 500, the else branch recomputes the value from getClick() instead
                // of using the float.
                float click = news.getClick() * 10;

                if (click > 10000) {
                    click = click / 10000;
                    writertxt.setText("下载" + click + "万次");
                } else if (click > 1000) {
                    click = click / 1000;
                    writertxt.setText("下载" + click + "千次");
                } else {
                    writertxt.setText("下载" + news.getClick() * 10 + "次");
                }
                tvVision.setText(news.getVersion());
                tvTypename.setText(news.getTypename());
                txtTime.setText(news.getDescription());

                tvSizes.setText(news.getSize());

                // The rank is the 1-based position; it is always set but hidden when pagetype is
                // 0.
                tvTop.setText("" + (position + 1));
                if (pagetype == 0) {
                    tvTop.setVisibility(View.GONE);
                } else {
                    tvTop.setVisibility(View.VISIBLE);
                }
                //top颜色
                switch (position) {
                    // Positions 0 to 2 each get their own rank color, and every later position
                    // shares one default color; the color is set even when the rank is hidden.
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
                if (downloadInfo != null) {
                    //设置进度条参数
                    if (downloadInfo.getFileLength() > 0) {
                        // Percent of bytes received, guarded against an unknown or zero length.
                        // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        progressBar.setProgress((int) (downloadInfo
                                .getProgress() * 100 / downloadInfo
                                .getFileLength()));
                        LogUtils.i("下载中"+ (int) (downloadInfo
                                .getProgress() * 100 / downloadInfo
                                .getFileLength()));
                    } else {
                        progressBar.setProgress(0);
                    }

                    // Starts from 下载 before the state switch overrides it, so a recycled row does
                    // not keep the previous entry's label.
                    stopBtn.setVisibility(View.VISIBLE);
                    stopBtn.setText("下载");
                    HttpHandler.State state = downloadInfo.getState();
                    switch (state) {
                        // For WAITING and STARTED, a handler means a request is queued or opening,
                        // shown as 准备 with the bar visible. Without one nothing is running, so the
                        // row offers 下载 as it does for a new item.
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
                        // LOADING with a handler is an active transfer, and the button pauses it.
                        // Without a handler the transfer is stopped, so the button offers 继续,
                        // matching the resume path in stop.
                        case LOADING:
                            if (downloadInfo.getHandler() == null) {
                                stopBtn.setText("继续");
                                progressBar.setVisibility(View.GONE);
                            } else {
                                stopBtn.setText("暂停");
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Whether a cancelled download can continue depends on its partial file
                        // still being on disk.
                        case CANCELLED:
                            File cancel = new File(skinPath(news.getTitle()));
                            if (cancel.exists()) {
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
                        // A completed record counts only if its file exists. Otherwise the record
                        // is removed, and notifyDataSetChanged rebuilds the rows from the
                        // manager's updated records.
                        case SUCCESS:
                            File success = new File(skinPath(news.getTitle()));
                            if (success.exists()) {
                                stopBtn.setText("完成");
                                progressBar.setVisibility(View.GONE);
                            } else {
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
                    }
                } else {
                    stopBtn.setText("下载");
                    progressBar.setVisibility(View.GONE);
                }
            } else { //显示flag

                // Header rows hide the content block and show the entry title in the flag layout.
                flag_lauout.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                flag_name.setText(news.getTitle());
                // The more button appears only for a non-zero typeflag. Its listener opens
                // ResManagerDownListPNG with fixed extras and is set again on every refresh;
                // setOnClickListener replaces any listener a recycled view already had.
                if (news.getTypeflag() != 0) {
                    btn_more.setVisibility(View.VISIBLE);
                    btn_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //更多，跳去普通列表
                            Intent intent = new Intent(context, ResManagerDownListPNG.class);
                            intent.putExtra("typeid", 30698);
                            intent.putExtra("typekey", 5);
                            intent.putExtra("title", "最新皮肤");
                            intent.putExtra("intenttype", 0);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    btn_more.setVisibility(View.GONE);
                }
                // The entry's getColor() is used as a color resource id, not a color value, and is
                // resolved through the context's resources.
                img_flag.setBackgroundColor(context.getResources().getColor(
                        news.getColor()));
            }

        }

    }

    /**
     * Routes every download lifecycle event to a redraw of whichever holder getView last tagged on
     * the request.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private DownloadInfo downloadInfo;
        private NewsRaiders news;

        public DownloadRequestCallBack(DownloadInfo downloadInfo, NewsRaiders news) {
            super();
            this.downloadInfo = downloadInfo;
            this.news = news;
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Called repeatedly while bytes arrive; each call redraws the row, which is how the
            // progress bar advances.
            LogUtils.i("下载中..............");
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Shows the failure message as a toast before redrawing the row.
            ToastUtils.show(context, msg);
            refreshListItem();
        }

        private void refreshListItem() {
            // userTag is the RequestCallBack field set in getView. It stays null until a row has
            // been bound to this request, and the weak reference can be cleared once that holder
            // is gone.
            if (userTag == null) {
                return;
            }
            WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
            DownloadItemViewHolder itemHolder = tag != null ? tag.get() : null;
            if (itemHolder != null) {
                itemHolder.refresh();
            }
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    private static String skinPath(String title) {
        // String.valueOf turns a null title into "null", and slashes of both kinds become
        // underscores so a title cannot reach into subfolders. For example, "a/b\c" maps to
        // downPath + "a_b_c.png".
        String name = String.valueOf(title).replace('/', '_').replace('\\', '_');
        return downPath + name + ".png";
    }

    /**
     * Appends aid and token as query parameters exactly as given, with no URL encoding.
     */
    public static String getDowmloadUrl(int aid, String token) {
        return "http://marketapi.skinstore.example/index.php?m=android&a=download&aid=" + aid + "&token=" + token;
    }
}
