/*
 * Holds the distribution channel read from the "channel" meta-data entry in the app manifest. The
 * value is "3rd" until loadChannel runs, and again if the package lookup fails.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelHelper {
    private static String channel = "3rd";

    public static String getChannel() {
        return channel;
    }

    public static void loadChannel(Context context) {
        try {
            // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            channel = appInfo.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "3rd";
        }
    }

    /**
     * True only when the channel is exactly "cloudtest".
     */
    public static boolean isCloudTest() {
        return "cloudtest".equals(channel);
    }
}
