/*
 * Holds a lazily created singleton that checks a version endpoint through the shared Volley queue
 * in MainApplication and offers updates in dialogs. checkAppUpdate fetches JSON and compares its
 * versionCode with the installed app's. When the server's is higher it calls showUpdateDialog,
 * which opens the returned apk URL with an ACTION_VIEW intent. showNoticegameDialog separately
 * offers to open MCVersionActivity.
 */
package cn.lorvaria.minecraftassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.MCVersionActivity;
import cn.lorvaria.minecraftassist.MainApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 应用更新检查，以及“未安装我的世界”的提示。
 * 版本接口返回 {"versionCode":2,"versionName":"1.1","url":"新版 apk 地址","desc":"更新说明"}
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static UpdateManager getUpdateManager() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 检查更新：有新版本时弹框提供下载；isShowMsg 为 true 时，已是最新或检查失败也给出提示
     */
    public void checkAppUpdate(final Context context, final boolean isShowMsg, String url) {
        MainApplication.queue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the app's own package info cannot be read, current stays 0 and any
                        // positive versionCode counts as newer.
                        int current = 0;
                        try {
                            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // optInt returns 0 when versionCode is absent, so such an answer never
                        // opens the dialog. Server 2 against installed 1 opens it; 2 against 2
                        // only toasts when isShowMsg is true.
                        if (response.optInt("versionCode") > current) {
                            showUpdateDialog(context, response.optString("versionName"),
                                    response.optString("desc"), response.optString("url"));
                        } else if (isShowMsg) {
                            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isShowMsg) {
                            Toast.makeText(context, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void showUpdateDialog(final Context context, String versionName, String desc, final String apkUrl) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The apk URL goes to whichever app handles ACTION_VIEW for it; this class
                        // does not download the file itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                        // NEW_TASK lets the intent start from a Context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 未安装我的世界时的提示，可前往游戏版本页下载
     */
    public void showNoticegameDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("您还没有安装我的世界，是否前往下载？")
                .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, MCVersionActivity.class);
                        // Same flag, so a Context that is not an activity also works here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
