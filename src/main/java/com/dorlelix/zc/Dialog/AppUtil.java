/*
 * Reads the installed version code of the calling app from the package manager, returning 0 when
 * its own package cannot be found.
 */
package com.dorlelix.zc.Dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtil {

    /**
     * 获取当前应用的版本号
     */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From Android P on, getLongVersionCode is used; older releases only have the int
            // versionCode field, which widens to long for the same return type.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
