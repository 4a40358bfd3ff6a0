/*
 * Runs a setup screen for a local server: it installs a bundled busybox, downloads and unpacks PHP
 * archives, and records progress as boolean flags in SharedPreferences. The flags decide tile
 * colours, green for not yet done and chocolate for done or selected. Before opening the plugin
 * list from the main tile, it reads the installed game's version and asks a remote endpoint
 * whether plugins exist for it. If none exist, or the game is absent, it offers downloadGame,
 * which fetches the game APK and hands it to the package installer. The static instance set in
 * onCreate is what copyAsset and installBusybox read assets through, so onCreate must run before
 * either is called.
 */
package cn.lorvaria.minecraftassist.online;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lorvaria.minecraftassist.NewsListPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.server.ServerUtils;
import cn.lorvaria.server.URl;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityContact extends AppCompatActivity {

    /**
     * Package name that getMcversion matches against the installed package list.
     */
    public static String mc_package = "com.mojang.minecraftpe";
    /**
     * Last version string found by getMcversion; it is never reset, so it keeps its value between
     * calls.
     */
    private String versionName;
    /**
     * Holds the downphp5, downphp7 and downphar flags; each defaults to false when absent.
     */
    private SharedPreferences sp;
    @Bind(R.id.mode_btn)
    ImageView modeBtn;
    @Bind(R.id.btn_search)
    ButtonFlat btnSearch;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.download_btn)
    Button downloadBtn;
    @Bind(R.id.layout_zxxw)
    LayoutRipple layoutZxxw;
    @Bind(R.id.mode_btn_layout)
    LayoutRipple modeBtnLayout;
    @Bind(R.id.layout_php5)
    LayoutRipple layoutPhp5;
    @Bind(R.id.layout_php7)
    LayoutRipple layoutPhp7;
    @Bind(R.id.layout_list)
    LayoutRipple layoutList;
    @Bind(R.id.progressBarCircularIndeterminate)
    ProgressBarCircularIndeterminate progressBarCircularIndeterminate;
    private View window;
    /**
     * Path is built once, at class load, from the external storage root; Refush only checks
     * whether a file exists there.
     */
    public static String Address = Environment.getExternalStorageDirectory().toString() + "/PocketMine/PocketMine-MP.phar";
    public static String Address_gen = Environment.getExternalStorageDirectory().toString() + "/PocketMine";
    /**
     * Set on the first successful lookup in getMcversion and never cleared afterwards.
     */
    private PackageInfo mcpackageInfo;
    /**
     * 实例
     **/
    public static MainActivityContact instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_contact);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just inflated.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        sp = getSharedPreferences("minecraftassist", MODE_PRIVATE);
        // instance is assigned before ServerUtils.setContext and before any click can reach
        // copyAsset, which reads assets through this static field.
        instance = MainActivityContact.this;
        ServerUtils.setContext(instance);
        // One dialog is shared by both PHP tiles; it is final so the anonymous callbacks below can
        // use it.
        final ProgressDialog processing_dialog = new ProgressDialog(this);
        window = View.inflate(this, R.layout.popubwindow, null);
        // Installs the click handler for layoutZxxw based on whether the server file already
        // exists.
        Refush();
        ///返回键
        modeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityContact.this.finish();
            }
        });
        ///教程列表点击
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivityContact.this, NewsListPage.class);
                intent.putExtra("title", "教程");
                // NewsListPage gets the category number as an int under "typeid" and, under
                // "idtype", the name of the extra that holds it.
                intent.putExtra("typeid", 38302);
                intent.putExtra("idtype", "typeid");
                startActivity(intent);
            }
        });
        /**记录下载的php版本和是否下载好*/
        if (sp.getBoolean("downphp5", false) == false) {
            layoutPhp5.setBackgroundColor(getResources().getColor(R.color.limegreen));
        } else {

            layoutPhp5.setBackgroundColor(getResources().getColor(R.color.chocolate));
        }
        if (sp.getBoolean("downphp7", false) == false) {
            layoutPhp7.setBackgroundColor(getResources().getColor(R.color.limegreen));
        } else {
            layoutPhp7.setBackgroundColor(getResources().getColor(R.color.chocolate));

        }
        if (sp.getBoolean("downphar", false) == false) {
            layoutList.setBackgroundColor(getResources().getColor(R.color.limegreen));
        } else {
            layoutList.setBackgroundColor(getResources().getColor(R.color.chocolate));
        }

        ///php5下载
        layoutPhp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colours change at tap time, before any download, so they mark the chosen PHP
                // build; the other PHP tile goes back to green.
                layoutPhp5.setBackgroundColor(getResources().getColor(R.color.chocolate));
                layoutPhp7.setBackgroundColor(getResources().getColor(R.color.limegreen));
                // doInBackground runs off the UI thread and copies busybox and the php asset;
                // onPostExecute then runs on the UI thread and starts the download, so the dialog
                // and network call always begin after the copy step, whether it succeeded or not.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            installBusybox();
                            // copyAsset deletes the target first, so every tap overwrites any
                            // earlier copy of this asset.
                            copyAsset("php", ServerUtils.getAppDirectory() + "/php");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivityContact.this, R.string.message_install_success, Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            // Toasts have to be posted to the UI thread because this code runs on
                            // the AsyncTask worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivityContact.this,
                                            getString(R.string.message_install_fail) + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        return null;

                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The dialog is set up again on every run because the php5 and php7
                        // handlers share the same instance.
                        processing_dialog.setCancelable(true);
                        processing_dialog.setMessage(getString(R.string.message_downloading).replace("%s", "php5.tar.gz"));
                        processing_dialog.setIndeterminate(false);
                        processing_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        processing_dialog.show();
                        OkHttpUtils
                                .get("http://files.example/data/pe/php5.tar.gz")
                                .cacheMode(CacheMode.NO_CACHE)
                                .execute(new FileCallback(ServerUtils.getAppDirectory(), "php5.tar.gz") {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                        processing_dialog.dismiss();
                                        try {
                                            // busybox is installed again here so extraction can
                                            // run even if the background copy threw.
                                            installBusybox();
                                            // The working directory is the app directory, so
                                            // ./busybox and the archive name both resolve there;
                                            // the empty array gives the child process no
                                            // environment variables, and waitFor blocks until tar
                                            // exits and returns its code.
                                            int exitCode = Runtime.getRuntime().exec("./busybox tar zxf php5.tar.gz", new String[]{}, new File(ServerUtils.getAppDirectory())).waitFor();
                                            // A non-zero exit turns into an exception, so the flag
                                            // is not written and the failure toast is shown
                                            // instead.
                                            if (exitCode != 0) {
                                                throw new Exception("tar exit code " + exitCode);
                                            }
                                            // The archive is deleted only after extraction
                                            // succeeds; the return value of delete is ignored.
                                            new File(ServerUtils.getAppDirectory() + "/php5.tar.gz").delete();
                                            // commit writes synchronously; onCreate reads this
                                            // flag on the next launch to colour the tile.
                                            sp.edit().putBoolean("downphp5", true).commit();
                                            Toast.makeText(MainActivityContact.this, R.string.message_install_success, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Toast.makeText(MainActivityContact.this, getString(R.string.message_install_fail) + "\n" + e.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                processing_dialog.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                        processing_dialog.setMax(100);
                                        // progress is a fraction from 0 to 1 scaled to the
                                        // dialog's 0 to 100 range; for example, 0.375 becomes 37
                                        // after the int cast drops the fraction.
                                        processing_dialog.setProgress((int) (progress * 100));
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        processing_dialog.dismiss();
                                        Toast.makeText(MainActivityContact.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });

                    }
                }.execute();
            }
        });
        ///php7下载
        layoutPhp7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the php5 tile but for the php7 archive and flag; neither handler
                // clears the other's flag, so both can be true.
                layoutPhp7.setBackgroundColor(getResources().getColor(R.color.chocolate));
                layoutPhp5.setBackgroundColor(getResources().getColor(R.color.limegreen));
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            installBusybox();
                            copyAsset("php", ServerUtils.getAppDirectory() + "/php");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivityContact.this, R.string.message_install_success, Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivityContact.this,
                                            getString(R.string.message_install_fail) + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        return null;

                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        processing_dialog.setCancelable(true);
                        processing_dialog.setMessage(getString(R.string.message_downloading).replace("%s", "php7.tar.gz"));
                        processing_dialog.setIndeterminate(false);
                        processing_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        processing_dialog.show();
                        OkHttpUtils
                                .get("http://files.example/data/pe/php7.tar.gz")
                                .cacheMode(CacheMode.NO_CACHE)
                                .execute(new FileCallback(ServerUtils.getAppDirectory(), "php7.tar.gz") {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                        processing_dialog.dismiss();
                                        try {
                                            installBusybox();
                                            // Runs in the app directory like the php5 step, so the
                                            // archive name here has to match the name given to
                                            // FileCallback above.
                                            int exitCode = Runtime.getRuntime().exec("./busybox tar zxf php7.tar.gz", new String[]{}, new File(ServerUtils.getAppDirectory())).waitFor();
                                            if (exitCode != 0) {
                                                throw new Exception("tar exit code " + exitCode);
                                            }
                                            new File(ServerUtils.getAppDirectory() + "/php7.tar.gz").delete();
                                            sp.edit().putBoolean("downphp7", true).commit();
                                            Toast.makeText(MainActivityContact.this, R.string.message_install_success, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Toast.makeText(MainActivityContact.this, getString(R.string.message_install_fail) + "\n" + e.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                processing_dialog.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                        processing_dialog.setMax(100);
                                        processing_dialog.setProgress((int) (progress * 100));
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        processing_dialog.dismiss();
                                        Toast.makeText(MainActivityContact.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                }.execute();

            }
        });
        // Opens the plugin list directly, without the version check that layoutZxxw performs in
        // Refush.
        layoutList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityContact.this, PlugListActivity.class));
            }
        });
    }


    /**
     * 下载我的世界最新版
     */
    public void downloadGame() {
        final ProgressDialog processing_dialog = new ProgressDialog(this);
        // On Android dialogs, setCanceledOnTouchOutside(true) further down also turns cancelling
        // back on, so the dialog can still be dismissed.
        processing_dialog.setCancelable(false);
        processing_dialog.setMessage("我的世界最新版下载");
        processing_dialog.setIndeterminate(false);
        processing_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        processing_dialog.show();
        processing_dialog.setMax(100);
        processing_dialog.setCanceledOnTouchOutside(true);
        OkHttpUtils.get("http://api.example/index.php?m=Android&a=lists&did=10413&order=weight&limit=1&pageSize=1")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject data = new JSONObject(s);
                            JSONArray array = data.getJSONArray("data");
                            // Only the first element is used; an empty "data" array or a missing
                            // "data" key throws JSONException, which is handled below.
                            JSONObject object = array.getJSONObject(0);
                            if (object.has("wlink")) {
                                String path = object.getString("wlink");
                                final File file = new File(Environment.getExternalStorageDirectory() + "/MinecraftContact", "minecraftpe.apk");
                                // getPackageArchiveInfo returns null for a file that does not
                                // parse as an APK, so a partly downloaded file is not reused.
                                if (file.exists() && getPackageManager().getPackageArchiveInfo(file.getPath(), 0) != null) {
                                    processing_dialog.dismiss();
                                    //如果已经下载过了，则直接安装
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                    return;
                                }
                                // Any stale file is removed, and the old task with the same tag is
                                // dropped, so the download starts fresh instead of resuming.
                                file.delete();
                                DownloadManager.getInstance().removeTask("downloadgame");
                                DownloadManager.getInstance().setTargetFolder(Environment.getExternalStorageDirectory() + "/MinecraftContact");
                                DownloadManager.getInstance().
                                        addTask("minecraftpe.apk", "downloadgame", OkHttpUtils.get(path), new DownloadListener() {
                                            @Override
                                            public void onProgress(DownloadInfo downloadInfo) {
                                                processing_dialog.setMax(100);
                                                // Same fraction-to-percent scaling as the PHP
                                                // downloads.
                                                processing_dialog.setProgress((int) (downloadInfo.getProgress() * 100));
                                            }

                                            @Override
                                            public void onFinish(DownloadInfo downloadInfo) {
                                                processing_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                                                //开始安装
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                // Installs from the path the download manager
                                                // reports, which is the target folder set above
                                                // joined with minecraftpe.apk.
                                                intent.setDataAndType(Uri.fromFile(new File(downloadInfo.getTargetPath())), "application/vnd.android.package-archive");
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(DownloadInfo downloadInfo, String s, Exception e) {
                                                processing_dialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "下载失败，请检查网络", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            } else {
                                Toast.makeText(getApplicationContext(), "没有获取到下载地址", Toast.LENGTH_LONG).show();
                                processing_dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "获取数据失败" + e.toString(), Toast.LENGTH_LONG).show();
                            processing_dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getApplicationContext(), "获取应用失败，请检查网络", Toast.LENGTH_LONG).show();
                        processing_dialog.dismiss();
                    }
                });
    }

    /**
     * Both branches set the same button label; the difference is what tapping layoutZxxw does. If
     * the server file is absent, the tap first checks the installed game version against the
     * plugin endpoint. If it is present, the tap opens MainContactActivity directly.
     */
    private void Refush() {
        if (!(new File(Address).exists())) {
            downloadBtn.setText("启动服务器");
            layoutZxxw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns null only if the game package has never been found since this
                    // activity was created.
                    final String version = getMcversion();
                    if (version != null) {
                        // The version string is appended to URL_VERSION; a reply whose "url" is
                        // present and non-empty means plugins exist for that version.
                        OkHttpUtils.get(URl.URL_VERSION + version)//
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        try {
                                            JSONObject data = new JSONObject(s);
                                            if (data.has("url") && null != data.getString("url")&&!data.getString("url").equals("")) {
                                                startActivity(new Intent(MainActivityContact.this, PlugListActivity.class));
                                            } else {
                                                // Confirm starts downloadGame and cancel opens
                                                // MainContactActivity; the dialog is dismissed in
                                                // both cases.
                                                final ConfirmDialog dialog1 = new ConfirmDialog(MainActivityContact.this, "当前版本号暂时无对应插件，请先卸载游戏，并下载支持此功能的最新版我的世界", "v:" + version);
                                                dialog1.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                                                    @Override
                                                    public void doConfirm() {
                                                        //下载游戏
                                                        downloadGame();
                                                        dialog1.dismiss();
                                                    }

                                                    @Override
                                                    public void doCancel() {
                                                        startActivity(new Intent(MainActivityContact.this, MainContactActivity.class));
                                                        dialog1.dismiss();
                                                    }
                                                });
                                                dialog1.show();
                                            }
                                        } catch (JSONException e) {
                                            // A reply that cannot be parsed is only logged, so the
                                            // user gets no message.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    } else {
                        // The game is not installed; this dialog offers the same two choices as
                        // the version mismatch dialog.
                        final ConfirmDialog dialog = new ConfirmDialog(MainActivityContact.this, "手机中无我的世界应用，请前去下载我的世界", "");
                        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                //下载游戏
                                downloadGame();
                                dialog.dismiss();
                            }

                            @Override
                            public void doCancel() {
                                startActivity(new Intent(MainActivityContact.this, MainContactActivity.class));
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                }
            });
        } else {
            downloadBtn.setText("启动服务器");
            layoutZxxw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivityContact.this, MainContactActivity.class));
                }
            });
        }
    }

    /**
     * Does a linear scan over every installed package and stops at the first name equal to
     * mc_package. Because mcpackageInfo and versionName are never reset, a lookup that finds
     * nothing still returns the version found by an earlier call.
     */
    private String getMcversion() {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equals(mc_package)) {
                mcpackageInfo = packageInfos.get(i);
                break;
            }
        }
        if (mcpackageInfo != null)
            versionName = mcpackageInfo.versionName;
        return versionName;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Copies the busybox asset into the app directory and makes it executable for its owner only;
     * the result of setExecutable is ignored, and the tar calls above depend on this having
     * worked.
     */
    public static void installBusybox()
            throws Exception {
        copyAsset("busybox", ServerUtils.getAppDirectory() + "/busybox");
        new File(ServerUtils.getAppDirectory() + "/busybox").setExecutable(true, true);
    }

    /**
     * Deletes the target first, then streams the asset into a new file through an 8 KiB buffer.
     * Both streams are closed in finally. The output stream is opened before try, so if the asset
     * cannot be opened, the empty output file is still closed and left behind. It reads through
     * the static instance, so it needs onCreate to have run.
     */
    public static void copyAsset(String File_Name, String To_File_Name) throws Exception {
        File outFile = new File(To_File_Name);
        outFile.delete();
        OutputStream out = new FileOutputStream(outFile);
        InputStream in = null;
        try {
            in = instance.getAssets().open(File_Name);
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                // Only len bytes are written because a read can fill part of the buffer; for
                // example, a 20000-byte asset arrives as 8192, 8192 and 3616.
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            out.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // downphar is read but never written in this class, so the colour is refreshed on each
        // resume to pick up a value written while this screen was in the background.
        if (sp.getBoolean("downphar", false) == false) {
            layoutList.setBackgroundColor(getResources().getColor(R.color.limegreen));
        } else {
            layoutList.setBackgroundColor(getResources().getColor(R.color.chocolate));
        }
    }
}
