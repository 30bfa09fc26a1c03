/*
 * Small device queries: an installed package's version code, dp to px, and the screen width.
 */
package com.zalnelin.baicaogarden.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class PhoneUtil {

    /**
     * The installed version code of packageName, or 0 when it is not installed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; a missing package throws
            // NameNotFoundException, which is turned into 0 below.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * dp to px at the screen's density.
     */
    public static int dip2px(int dp) {
        // Uses the system resources rather than a context's, so no Context is needed; it rounds
        // the same way as DensityUtil.dip2px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return DensityUtil.getWidthInPx(context);
    }
}
