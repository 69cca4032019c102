/*
 * Keeps a process-wide version type read from the manifest's "vertype" metadata. Until load runs,
 * getVerType and isVerTypeOne see the default of 1.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class VersionType
{
    private static int verType = 1;
    
    public static int getVerType() {
        return VersionType.verType;
    }
    
    public static void load(final Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
            // in.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            // Bundle.getInt returns 0 when the key is absent.
            VersionType.verType = applicationInfo.metaData.getInt("vertype");
        }
        catch (PackageManager.NameNotFoundException ex) {
            // A package that cannot be found sets the type to 0, not to the default of 1.
            VersionType.verType = 0;
        }
    }
    
    public static boolean isVerTypeOne() {
        return VersionType.verType == 1;
    }
}
