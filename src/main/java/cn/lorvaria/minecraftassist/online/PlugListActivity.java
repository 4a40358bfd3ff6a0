/*
 * Looks up the installed game's version name, asks the server for a matching PocketMine-MP.phar
 * URL, and lets the user download that file while a progress bar shows how far it has got.
 * onCreate wires the views and starts getPharUrl. getPharUrl stores the URL in pharUrl and enables
 * the download button only when a non-empty url comes back. downloadPhar then fetches pharUrl into
 * MainActivityContact.Address_gen and records success in the shared preferences under "downphar".
 * The status line and button label are the only feedback, and each callback rewrites them.
 */
package cn.lorvaria.minecraftassist.online;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.server.URl;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 服务器插件：按已安装的我的世界版本取对应的 PocketMine-MP.phar，下载到 PocketMine 文件夹
 */
public class PlugListActivity extends AppCompatActivity {
    private TextView tvVersion;
    private TextView tvStatus;
    private Button btnDownload;
    private ProgressBar progressBar;
    /**
     * Preferences file "minecraftassist"; this screen only writes the "downphar" flag, after a
     * finished download.
     */
    private SharedPreferences sp;
    /**
     * Set only by a successful version lookup, in the same branch that enables the download
     * button; downloadPhar reads it.
     */
    private String pharUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_list);
        sp = getSharedPreferences("minecraftassist", MODE_PRIVATE);
        tvVersion = (TextView) findViewById(R.id.tv_plug_version);
        tvStatus = (TextView) findViewById(R.id.tv_plug_status);
        btnDownload = (Button) findViewById(R.id.btn_plug_download);
        progressBar = (ProgressBar) findViewById(R.id.progress_plug);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPhar();
            }
        });
        // A file already at MainActivityContact.Address is reported as downloaded before the
        // lookup runs, so the button reads as a re-download.
        if (new File(MainActivityContact.Address).exists()) {
            btnDownload.setText("重新下载");
            tvStatus.setText("已下载到：" + MainActivityContact.Address);
        }
        getPharUrl();
    }

    /**
     * 取已安装游戏的版本号，向接口要该版本的 phar 地址
     */
    private void getPharUrl() {
        String version;
        try {
            // versionName of the game package. When the game is not installed the method stops
            // here, no request is made and pharUrl stays null.
            version = getPackageManager().getPackageInfo(MainActivityContact.mc_package, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("手机中无我的世界应用");
            return;
        }
        tvVersion.setText("适用于我的世界 v" + version);
        // The version name is appended directly to the endpoint, e.g. version 1.1.5 requests
        // URL_VERSION + "1.1.5". NO_CACHE forces a fresh answer each time the screen opens.
        OkHttpUtils.get(URl.URL_VERSION + version)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject data = new JSONObject(s);
                            // A missing key and an empty string both count as no plugin for this
                            // version; malformed JSON falls through to the catch below.
                            if (data.has("url") && !data.getString("url").equals("")) {
                                pharUrl = data.getString("url");
                                btnDownload.setEnabled(true);
                            } else {
                                tvStatus.setText("当前版本号暂时无对应插件");
                            }
                        } catch (Exception e) {
                            tvStatus.setText("获取数据失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        tvStatus.setText("获取插件失败，请检查网络");
                    }
                });
    }

    private void downloadPhar() {
        // Disabled while a download runs so a second tap cannot start another write to the same
        // file; both onSuccess and onError enable it again.
        btnDownload.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Fills the %s placeholder of the message_downloading string with the file name.
        tvStatus.setText(getString(R.string.message_downloading).replace("%s", "PocketMine-MP.phar"));
        OkHttpUtils.get(pharUrl)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new FileCallback(MainActivityContact.Address_gen, "PocketMine-MP.phar") {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // commit writes synchronously, so the flag is stored before the UI reports
                        // completion.
                        sp.edit().putBoolean("downphar", true).commit();
                        progressBar.setProgress(100);
                        btnDownload.setText("重新下载");
                        btnDownload.setEnabled(true);
                        tvStatus.setText("已下载到：" + file.getAbsolutePath());
                        ToastUtils.show(PlugListActivity.this, "下载完成");
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // progress runs from 0 to 1, so 0.42 becomes 42, the same 0–100 scale that
                        // setProgress(100) uses on success.
                        progressBar.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // 写到一半的 phar 不能留着当成已下载
                        if (response != null && response.isSuccessful()) {
                            // Deletes only when the server answered with a 2xx status, so the
                            // error came after a successful response; a network or HTTP error
                            // leaves any earlier copy in place.
                            new File(MainActivityContact.Address).delete();
                        }
                        btnDownload.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        tvStatus.setText("下载失败：" + e.getMessage());
                    }
                });
    }
}
