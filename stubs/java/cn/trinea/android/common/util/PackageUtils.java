// Replacement for trinea android-common's PackageUtils, written from this app's calls:
// getAppVersionCode gives the installed package's PackageInfo (the callers read its versionName),
// or null when the package is not installed.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static PackageInfo getAppVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
