package cn.lorvaria.minecraftassist.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * Holds the app's one DownloadManager, built on the application context, and runs while the app
 * downloads; when it is destroyed the download records are saved.
 */
public class DownloadService extends Service {
    private static DownloadManager DOWNLOAD_MANAGER;

    public static DownloadManager getDownloadManager(Context context) {
        if (DOWNLOAD_MANAGER == null) {
            Context appContext = context.getApplicationContext();
            DOWNLOAD_MANAGER = new DownloadManager(appContext);
            appContext.startService(new Intent(appContext, DownloadService.class));
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (DOWNLOAD_MANAGER != null) {
            try {
                DOWNLOAD_MANAGER.backupDownloadInfoList();
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        super.onDestroy();
    }
}
