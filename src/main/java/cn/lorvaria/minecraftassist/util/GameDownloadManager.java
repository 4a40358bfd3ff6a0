/*
 * Downloads a Minecraft APK for a chosen version to external storage and then opens the system
 * installer for it. One shared instance holds the context, version name, file paths and progress
 * fields. showNoticegameDialog fills these in and asks the user to confirm. showDownloadgameDialog
 * then opens a progress dialog and starts a background thread. That thread streams the URL into a
 * .tmp file, renames it to .apk at end of stream, and posts codes to mHandlergame. The handler
 * updates the progress views, or dismisses the dialog and calls installgame, on the thread whose
 * looper it was built with.
 */
package cn.lorvaria.minecraftassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MCVersionActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.dialog.Effectstype;
import cn.lorvaria.minecraftassist.dialog.NiftyDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/********************************************************
 * 游戏下载
 */
public class GameDownloadManager {
    /**
     * Created lazily by getUpdateManager; its fields hold the state of the most recent download
     * request, so a second request overwrites the first one's paths and progress.
     */
    private static GameDownloadManager instance;
    private Context mContext;
    private NiftyDialogBuilder dialogBuilder;
    private Effectstype effect;

    /**
     * Message codes posted by the download thread and handled in mHandlergame.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    /**
     * savegame is the download directory, filegame the finished .apk path and tmpgame the partial
     * .tmp path; filegame stays empty until a mounted-storage check has set it, which is how the
     * no-SD-card case is detected.
     */
    private String savegame = "";
    private String tmpgame = "";
    private String filegame = "";
    private Thread downLoadThread;
    /**
     * Set by the cancel button and read by the download loop after each chunk; getUpdateManager
     * resets it to false on every call.
     */
    private boolean intetceptFlaggame = false;
    private String mCurrentName = "";
    private String mCurrentVersion = "";
    /**
     * Written by the download thread and read by the handler on DOWN_UPDATE: progress is a
     * percentage from 0 to 100, length and count are total and received bytes, and gamesize and
     * tmpgamesize are their formatted sizes.
     */
    private int progress;
    private String gamesize = "";
    private String tmpgamesize = "";
    private ProgressBar mProgress;
    private TextView mProgressText;
    private int length;
    private int count;
    private String gameUrl = "";
    private AlertDialog downloadingDialog = null;

    //获取实例
    public static GameDownloadManager getUpdateManager() {
        if (instance == null) {
            instance = new GameDownloadManager();
        }
        // Clears any earlier cancel so that a download started after this call is not stopped at
        // once.
        instance.intetceptFlaggame = false;
        return instance;
    }

    //弹出提示，确认后跳转到版本页面
    public void showDownloadPageNotice(final Context mContext, final String mapPage) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The custom layout is set on the window after show(), since AlertDialog builds its own
        // content view when it is first shown.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_sure_layout);
        TextView dialog_detail_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        dialog_detail_title.setText("温馨提示");
        tv_msg.setText(mapPage);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, MCVersionActivity.class);
                mContext.startActivity(intent);
            }
        });

    }


    //下载游戏
    public void showNoticegameDialog(Context context, String mCVersion, String mgUrl) {
        // Kept for the later progress dialog, the toasts and the installer intent.
        mContext = context;
        mCurrentVersion = mCVersion;
        // Example: version "1.2" gives minecraft_1.2.apk and minecraft_1.2.tmp inside <external
        // storage>/minecraftassist/download/.
        mCurrentName = "minecraft_" + mCurrentVersion;
        gameUrl = mgUrl;
        String apkName = mCurrentName + ".apk";
        String tmpName = mCurrentName + ".tmp";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savegame = Environment.getExternalStorageDirectory().getAbsolutePath() + "/minecraftassist/download/";
            File file = new File(savegame);
            if (!file.exists()) {
                file.mkdirs();
            }
            filegame = savegame + apkName;
            tmpgame = savegame + tmpName;
        }

        // With no mounted storage ever seen, no path exists to write to, so the handler shows the
        // SD-card toast instead of a dialog.
        if (filegame == null || filegame == "") {
            mHandlergame.sendEmptyMessage(DOWN_NOSDCARD);
            return;
        }

        File file = new File(filegame);
        // A finished .apk from an earlier run is installed directly with no download; a leftover
        // .tmp does not count and is overwritten by the next download.
        if (file.exists()) {
            installgame();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要下载我的世界" + mCurrentVersion + "版本？");
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadgameDialog();
            }
        });
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The cancel button dismisses the dialog and sets the flag, so the thread stops after its
     * current chunk and leaves the partial .tmp file behind.
     */
    private void showDownloadgameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        downloadingDialog = builder.create();
        downloadingDialog.show();
        downloadingDialog.setCancelable(false);
        Window window = downloadingDialog.getWindow();
        window.setContentView(R.layout.dialog_main_info);
        TextView dialog_detail_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        mProgress = (ProgressBar) window.findViewById(R.id.update_progress);
        mProgressText = (TextView) window.findViewById(R.id.update_progress_text);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        dialog_detail_title.setText("正在下载我的世界" + mCurrentVersion);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadingDialog.dismiss();
                intetceptFlaggame = true;
            }
        });
        // Started only after mProgress and mProgressText are found, because the DOWN_UPDATE
        // handler writes to them.
        downloadGame();
    }

    private void downloadGame() {
        // A new thread is made for each download request.
        downLoadThread = new Thread(mdowngameRunnable);
        downLoadThread.start();
    }

    private Runnable mdowngameRunnable = new Runnable() {

        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                String apkName = mCurrentName + ".apk";
                String tmpName = mCurrentName + ".tmp";
                //判断是否挂在了sd卡

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The paths are rebuilt on the download thread in the same way as in
                    // showNoticegameDialog, so the storage state is checked again just before
                    // writing.
                    savegame = Environment.getExternalStorageDirectory().getAbsolutePath() + "/minecraftassist/download/";
                    File file = new File(savegame);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    filegame = savegame + apkName;
                    tmpgame = savegame + tmpName;
                }

                //没有挂在sd卡，无法下载文件
                if (filegame == null || filegame == "") {
                    mHandlergame.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }

                File movefile = new File(filegame);
                // If the .apk already exists, DOWN_OVER is posted so the installer opens without a
                // new download.
                if (movefile.exists()) {
                    mHandlergame.sendEmptyMessage(DOWN_OVER);
                    return;
                }

                File ApkFile = new File(tmpgame);
                // Data goes to the .tmp file so that an interrupted download never leaves a file
                // at the .apk path, which would otherwise be taken as complete.
                fos = new FileOutputStream(ApkFile);
                URL url = new URL(gameUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength gives -1 when the server sends no length; the progress formula
                // below then keeps the percentage at 0.
                length = conn.getContentLength();

                is = conn.getInputStream();
                DecimalFormat df = new DecimalFormat("0.00");
                // Example: a length of 52428800 bytes formats as "50.00MB".
                gamesize = df.format((float) length / 1024 / 1024) + "MB";
                count = 0;
                byte[] buf = new byte[1024];
                // The loop ends either at end of stream or when the cancel flag is seen after a
                // write; on cancel no message is posted.
                do {

                    // read returns -1 at end of stream, and Math.max keeps that from lowering
                    // count.
                    int numread = is.read(buf);
                    count += Math.max(numread, 0);
                    tmpgamesize = df.format((float) count / 1024 / 1024) + "MB";
                    // Example: count 26214400 of length 52428800 gives (0.5 * 100) = 50.
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // One update is posted for each chunk of up to 1024 bytes.
                    mHandlergame.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        // Only a successful rename posts DOWN_OVER; if the rename fails, no
                        // message is sent and the progress dialog stays open.
                        if (ApkFile.renameTo(movefile)) {
                            // Tell the main thread that the download is complete
                            mHandlergame.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!intetceptFlaggame);// 点击取消就停止下载.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Bad URLs and I/O failures alike are reported as DOWN_ERROR, which dismisses the
                // dialog and shows a failure toast.
                mHandlergame.sendEmptyMessage(DOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandlergame.sendEmptyMessage(DOWN_ERROR);
            } finally {
                // Each close runs in its own try, so a failure closing one stream does not skip
                // closing the other or disconnecting.
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }
        }
    };
    //处理下载状态
    private Handler mHandlergame = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    mProgressText.setText(tmpgamesize + "/" + gamesize);
                    break;
                case DOWN_OVER:
                    // downloadingDialog is null when no progress dialog has been shown yet, such
                    // as when the first request finds no mounted storage.
                    if (downloadingDialog != null) {
                        downloadingDialog.dismiss();
                    }
                    installgame();
                    break;
                case DOWN_NOSDCARD:
                    if (downloadingDialog != null) {
                        downloadingDialog.dismiss();
                    }
                    Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    if (downloadingDialog != null) {
                        downloadingDialog.dismiss();
                    }
                    Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    //  安装游戏程序
    private void installgame() {
        // Returns without any message if the .apk is not present.
        File file = new File(filegame);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "cn.lorvaria.minecraftassist.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
