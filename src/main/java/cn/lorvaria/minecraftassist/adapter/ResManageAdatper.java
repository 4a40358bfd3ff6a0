/*
 * Lists downloadable resource items, each row showing the item's details and one button whose
 * label and action follow the state of that item's download. getView looks up the DownloadInfo by
 * the item's title in the shared DownloadManager and binds or rebinds a DownloadItemViewHolder.
 * For a running download it attaches a DownloadRequestCallBack and stores a weak reference to the
 * holder as the callback's user tag, so progress events redraw that row. A button click starts,
 * pauses, resumes, restarts or opens the download, and whether the zip file exists under downPath
 * decides between resume and restart. On success the callback unzips the archive on a worker
 * thread and posts a completion toast through a main-looper handler.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ResManageAdatper extends BaseAdapter {
    /**
     * Static, so one map is shared by every adapter instance and lives as long as the class.
     */
    public static Map<String, HttpHandler<File>> map=new HashMap<>();
    private DownloadManager downloadManager;
    private List<NewsRaiders> list;
    private Context context;
    /**
     * Static and reassigned by every constructor, so the most recently built adapter decides the
     * folder seen by all instances and callbacks; it ends with a slash so title plus ".zip" can be
     * appended directly.
     */
    public static String downPath=Environment.getExternalStorageDirectory()+"/mineCraftdownload/gamed/";
    private Handler messageHandler;
    /**
     * Stays null when the adapter is built with a null context; it is used to persist the SUCCESS
     * state on click and in onFailure.
     */
    private DbUtils db;
    /**
     * Passed unchanged to every addNewDownload call.
     */
    private int type;
    /**
     * A value of 0 hides the rank number in each row; any other value shows it.
     */
    private int pagetype;

    public ResManageAdatper(Context context, List<NewsRaiders> list, int type,int pagetype) {
        super();
        this.list = list;
        this.context = context;
        this.type=type;
        this.pagetype=pagetype;
        db=null;
        if(context!=null) {
            // Opens the "lorvaria" database at version 1 with an empty upgrade listener, so a
            // version change alters nothing in the stored tables.
            db = DbUtils.create(context, "lorvaria", 1, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

                }
            });
        }

        // Uses external storage when it is mounted, otherwise the app's private data folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downPath=Environment.getExternalStorageDirectory()+"/mineCraftdownload/gamed/";
        } else {
            downPath="/data/data/cn.lorvaria.minecraftassist"+"/mineCraftdownload/"+"gamed/";
        }
        // Bound to the main looper so the unzip thread can hand UI work back to it.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        // Shared download manager; rows and clicks find their download in it by item title.
        downloadManager =DownloadService.getDownloadManager(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if(list!=null)
            return list.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if(list!=null)
            return list.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when items move in the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final NewsRaiders news =list.get(position);
        // The title is the only key that links a row to its download record, so items with equal
        // titles share one record.
        final DownloadInfo downloadInfo=downloadManager.getDownloadInfo(news.getTitle());
        DownloadItemViewHolder holder=null;
        // A new row is inflated, its fields are injected and it is tagged with its holder; a
        // recycled row takes its holder from the tag and rebinds it to the new item and position.
        if (view == null) {
            view = View.inflate(context, R.layout.map_list_item_view, null);
            holder =new DownloadItemViewHolder(downloadInfo, news,position);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
            holder.refresh();
        } else {

            holder=((DownloadItemViewHolder)view.getTag());
            holder.update(downloadInfo, news,position);
        }
        // Both the new-row and the recycled-row paths have already refreshed the row; the refresh
        // calls in the branches below repeat it when no live handler exists.
        if(downloadInfo!=null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if(handler!=null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();

                // Only ManagerCallBack wrappers are rewired: a missing base callback gets one of
                // this adapter's callbacks, and a base callback of any other type is replaced,
                // followed by a redraw of the list.
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news));
                    }
                    if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news));
                        notifyDataSetChanged();
                    }
                }
                // A weak reference keeps a pending download from holding the row alive; because
                // rows are recycled, the latest getView call decides which holder the callback
                // redraws.
                callBack.setUserTag(new WeakReference<ResManageAdatper.DownloadItemViewHolder>(holder));
            }else {
                holder.refresh();
            }
        }else {
            holder.refresh();
        }
        return view;
    }


    public class DownloadItemViewHolder {
        @ViewInject(R.id.app_list_item_ico_img)
        ImageView icon;
        @ViewInject(R.id.tv_typename)
        TextView tvTypename;
        @ViewInject(R.id.tv_sizes)
        TextView tvSizes;
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.tv_vision)
        TextView tvVision;
        @ViewInject(R.id.tv_top)
        TextView tvTop;
        @ViewInject(R.id.app_list_item_name_text1)
        TextView txttitle;
        @ViewInject(R.id.writer)
        TextView writertxt;
        @ViewInject(R.id.download_btn_xiazai)
        Button stopBtn;
        /**
         * Cached from binding, but each click reloads it, since a download may have been added or
         * replaced since the row was bound.
         */
        private DownloadInfo downloadInfo;
        private NewsRaiders news;
        @ViewInject(R.id.progress_bar)
        NumberProgressBar progressBar;
        private int position ;
        public DownloadItemViewHolder(DownloadInfo downloadInfo, NewsRaiders news,int position) {
            this.downloadInfo = downloadInfo;
            this.news=news;
            this.position=position;
        }

        @OnClick(R.id.download_btn_xiazai)
        public void stop(View view){
            downloadInfo=downloadManager.getDownloadInfo(news.getTitle());
            if(downloadInfo!=null) {
                HttpHandler.State state = downloadInfo.getState();
                // WAITING and STARTED with a live handler only redraw; without a handler both
                // cases fall through into LOADING.
                switch (state) {
                    case WAITING:
                        progressBar.setVisibility(View.VISIBLE);
                        if(downloadInfo.getHandler()!=null) break;
                        // No handler: fall through and resume or restart as LOADING does.
                    case STARTED:
                        progressBar.setVisibility(View.VISIBLE);
                        // With a live handler the row is only redrawn; without one, control falls
                        // through into LOADING.
                        if(downloadInfo.getHandler()!=null) {
                            notifyDataSetChanged();
                            break;
                        }
                    case LOADING:
                        // No handler means nothing is transferring: an existing zip is resumed so
                        // the transfer continues from the bytes on disk, otherwise the old record
                        // is removed and a fresh download is added with the same target path.
                        if(downloadInfo.getHandler()==null){
                            if (new File(downPath+news.getTitle()+".zip").exists()) {
                                try {
                                    downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(downloadInfo, news));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    downloadManager.removeDownload(downloadInfo);
                                    downloadManager.addNewDownload(news.getDownios(), news.getTitle(), downPath +  news.getTitle()+".zip", true, false, new DownloadRequestCallBack(downloadInfo, news),news,type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else{
                            try {
                                // A live handler means the transfer is running, so the click
                                // pauses it.
                                downloadManager.stopDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        notifyDataSetChanged();
                        break;
                    // Applies the same choice as LOADING without a handler: resume if the zip
                    // exists, otherwise remove the record and download again.
                    case CANCELLED:
                        if(new File(downPath+news.getTitle()+".zip").exists()){
                            try {
                                downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(downloadInfo, news));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), downPath +  news.getTitle()+".zip", true, false, new DownloadRequestCallBack(downloadInfo, news),news,type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        break;
                    // Same resume-or-restart choice as CANCELLED, but without a redraw; only
                    // DbException is caught here.
                    case FAILURE:
                        try {
                            if(new File(downPath+news.getTitle()+".zip").exists()){
                                downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(downloadInfo, news));
                            }else {
                                downloadManager.removeDownload(downloadInfo);
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), downPath + news.getTitle()+".zip", true, false, new DownloadRequestCallBack(downloadInfo, news),news,type);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case SUCCESS:
                        // The record says finished but the zip is gone, so the record is dropped,
                        // an empty file is created at the target path and the download is added
                        // again.
                        if(!new File(downPath+news.getTitle()+".zip").exists()){
                            try {
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                            notifyDataSetChanged();
                            File  targetFile=new File(downPath + news.getTitle()+".zip");
                            if(!targetFile.exists()){
                                try {
                                    targetFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                downloadManager.addNewDownload(news.getDownios(), news.getTitle(), downPath +  news.getTitle()+".zip", true, false, new DownloadRequestCallBack(downloadInfo, news),news,type);
                                progressBar.setVisibility(View.VISIBLE);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }else{
                            stopBtn.setText("打开");
                            progressBar.setVisibility(View.GONE);
                            // Kills any background process of the game package before launching
                            // it; when no launch intent exists, as when the package is not
                            // installed, a notice dialog is shown instead.
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses("com.mojang.minecraftpe");
                            PackageManager packageManager = context.getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage("com.mojang.minecraftpe");
                            if(intent!=null)
                                context.startActivity(intent);
                            else
                                UpdateManager.getUpdateManager().showNoticegameDialog(context);

                            // Re-marks the record as SUCCESS and saves it through db.
                            try {
                                if(downloadInfo!=null){
                                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                                    db.saveOrUpdate(downloadInfo);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }}
                        break;
                    default:
                        break;
                }
            }else {
                // With no record yet, the target file is created empty and a new download is
                // added, then the progress bar is shown.
                try {
                    File  targetFile=new File(downPath + news.getTitle()+".zip");
                    if(!targetFile.exists()){
                        try {
                            targetFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadManager.addNewDownload(news.getDownios(), news.getTitle(), downPath+ news.getTitle()+".zip", true, false, new DownloadRequestCallBack(downloadInfo, news),news,type);
                    progressBar.setVisibility(View.VISIBLE);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }

        }



        /**
         * Rebinds a recycled holder to another item and position, then redraws it.
         */
        public void update(DownloadInfo downloadInfo, NewsRaiders news,int position) {
            this.downloadInfo = downloadInfo;
            this.news =news;
            this.position = position;
            refresh();
        }

        /**
         * Fills the item's text fields, rank, progress and button label from news and
         * downloadInfo.
         */
        public void refresh() {
            if(news.getLitpic()!=null) {
                MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
            }
            txttitle.setText(news.getShortTitle());
            // The click count is scaled by ten before display: a count of 1500 gives 15000, above
            // 10000, so it shows "下载1.5万次"; 150 gives 1500, shown as "下载1.5千次"; 50 gives 500,
            // shown as the raw product.
            float onclicks =news.getClick() * 10;
            if (onclicks > 10000) {
                writertxt.setText("下载" + onclicks / 10000.0f + "万次");
            } else if(onclicks>1000){
                writertxt.setText("下载" + onclicks / 1000.0f + "千次");
            }else {
                writertxt.setText("下载" + news.getClick() * 10 + "次");
            }

            tvVision.setText(news.getVersion());
            tvTypename.setText(news.getTypename());
            tvTime.setText(news.getDesc());
            tvSizes.setText(news.getSize());
            // The rank is the one-based position.
            tvTop.setText(""+(position+1));
            if(pagetype==0){
                tvTop.setVisibility(View.GONE);
            }else {
                tvTop.setVisibility(View.VISIBLE);
            }
            // The first three positions get their own colours; every later position is grey.
            switch (position){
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
            if(downloadInfo!=null) {
                // The percentage is progress times 100 divided by file length, for example 512 of
                // 2048 bytes gives 25; a length of zero or less shows 0 instead of dividing.
                if (downloadInfo.getFileLength() > 0) {

                    progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                    LogUtils.i("下载中" + (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                } else {
                    progressBar.setProgress(0);
                }

                // Default label, kept for any state the switch does not match.
                stopBtn.setVisibility(View.VISIBLE);
                stopBtn.setText("下载");
                HttpHandler.State state = downloadInfo.getState();
                switch (state) {
                    // WAITING and STARTED show "准备" with the bar only while a handler exists;
                    // without one they look like a fresh download, which matches the click falling
                    // through to resume or restart.
                    case WAITING:
                        if(downloadInfo.getHandler()==null) {
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                        }else {
                            stopBtn.setText("准备");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case STARTED:
                        if(downloadInfo.getHandler()==null){
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                        }else {
                            stopBtn.setText("准备");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    // LOADING with no handler is a paused transfer, labelled "继续"; with a handler
                    // it is running and labelled "暂停".
                    case LOADING:
                        if(downloadInfo.getHandler()==null) {
                            stopBtn.setText("继续");
                            progressBar.setVisibility(View.GONE);
                        }else {
                            stopBtn.setText("暂停");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    // The label follows whether the partial zip exists, matching the click's
                    // choice between resume and restart.
                    case CANCELLED:
                        if(new File(downPath+news.getTitle()+".zip").exists()) {
                            stopBtn.setText("继续");
                            progressBar.setVisibility(View.VISIBLE);
                        }else {
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    case FAILURE:
                        stopBtn.setText("继续");
                        progressBar.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        // A finished record whose zip is gone is removed and the list is redrawn
                        // so the row rebinds to the current record.
                        if(!new File(downPath+news.getTitle()+".zip").exists()){
                            try {
                                downloadManager.removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            stopBtn.setText("下载");
                            progressBar.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }else{
                            stopBtn.setText("打开");
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;

                }

            }else { //没有下载
                stopBtn.setText("下载");
                progressBar.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Bound to one item's download record and news item; the title from news names the zip to
     * extract.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        private NewsRaiders news;
        public DownloadRequestCallBack(DownloadInfo downloadInfo, NewsRaiders news) {
            this.downloadInfo = downloadInfo;
            this.news=news;
        }

        private void refreshListItem() {
            // userTag is set only by getView; until then, events do not redraw any row.
            if (userTag == null) {
                return;
            }
            // The only user tag set in this adapter is a weak reference to a holder; a collected
            // holder is skipped.
            WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
            DownloadItemViewHolder holder = tag.get();
            if (holder != null){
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
            // Redraws the row and shows two toasts, then unzips on a new thread so extraction does
            // not run on the calling thread.
            refreshListItem();
            ToastUtils.show(context,"文件下载到："+downPath+"目录下");
            ToastUtils.show(context,"开始解压");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ZipFile zipFile= null;
                    try {
                        zipFile = new ZipFile(downPath+news.getTitle()+".zip");
                        //解压缩所有文件
                        String destPath=Environment.getExternalStorageDirectory()+"/games/com.mojang/minecraftWorlds";
                        // The trailing separator makes the prefix test reject sibling folders
                        // whose names merely start with the destination name.
                        String destCanonical=new File(destPath).getCanonicalPath()+File.separator;
                        List headers=zipFile.getFileHeaders();
                        if(headers!=null) {
                            for (Object item : headers) {
                                FileHeader fileHeader = (FileHeader) item;
                                // Each entry is resolved against the destination and extracted
                                // only if its canonical path lies inside it; other entries are
                                // skipped without notice.
                                String entryCanonical = new File(destPath, fileHeader.getFileName()).getCanonicalPath();
                                if (entryCanonical.startsWith(destCanonical)) {
                                    zipFile.extractFile(fileHeader, destPath);
                                }
                            }
                        }
                        // The completion toast is wrapped in a HandlerMission and sent to
                        // messageHandler on the main looper.
                        Message message_fwh =   Message.obtain();
                        message_fwh.obj=new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                ToastUtils.show(context, "解压完成");
                            }
                        };
                        messageHandler.sendMessage(message_fwh);
                    } catch (ZipException e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "解压失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "解压失败");
                    }
                }
            }).start();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // When the message equals this fixed text, the record is marked SUCCESS and saved; any
            // other message is shown as a toast. The row is redrawn in both cases.
            if (msg.equals("此任务可能已经下载完成了")) {
                try {
                    if (downloadInfo != null) {
                        downloadInfo.setState(HttpHandler.State.SUCCESS);
                        db.saveOrUpdate(downloadInfo);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else{
                ToastUtils.show(context, msg);
            }
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

    /**
     * Builds the URL by appending aid and token as query parameters without encoding them.
     */
    public static String getDowmloadUrl(int aid,String token){
        return  "http://marketapi.appstore.example/index.php?m=android&a=download"+"&aid="+aid+"&token="+token;
    }
}
