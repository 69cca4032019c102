package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class VersionChecker {
    private static boolean alphaBuild = false;

    /**
     * Until this runs, or if the package lookup fails, getAlphaBuild reports false. The version
     * name match ignores case.
     */
    public static void checkVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            alphaBuild = packageInfo != null && "1.0.0.1 Alpha".equalsIgnoreCase(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static boolean getAlphaBuild() {
        return alphaBuild;
    }
}
