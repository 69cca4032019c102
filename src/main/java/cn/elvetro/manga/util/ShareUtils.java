package cn.elvetro.manga.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds the installed app screens that can receive a shared picture.
 */
public final class ShareUtils {
	public static Intent createImageShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Returns the class name of the activity of packageName that handles intent and whose name is
	 * activityName, or "" when that app or screen is not installed.
	 */
	public static String findShareActivity(Context context, Intent intent, String packageName, String activityName) {
		List list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo info = (ResolveInfo) list.get(i);
				if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)
						&& activityName.equals(info.activityInfo.name)) {
					return info.activityInfo.name;
				}
			}
		}
		return "";
	}
}
