/*
 * Posts one notification per app id under the tag app_download. Calling start again for the same
 * id replaces the earlier notice, so mode 1 then mode 2 swaps the downloading notice for the
 * failure notice, and cancel removes it.
 */
package cn.elvetro.manga.hd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Status-bar notice of an app (APK) download, one per app id: mode 1 while it downloads, mode 2
 * when it failed.
 */
public final class DownloadManager {
	private static final String CHANNEL = "app_download";

	private DownloadManager() {
	}

	public static void start(Context context, int appId, String title, int mode) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null)
			return;
		String text = context.getString(mode == 2 ? R.string.app_download_failed : R.string.app_downloading);
		Notification.Builder builder;
		// From API 26 a notification needs a channel. Creating the same channel id again only
		// updates its name, which here is the current status text.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, text, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent();
		PendingIntent pending = PendingIntent.getActivity(context, appId, intent, PendingIntent.FLAG_IMMUTABLE);
		// Mode 2 clears when tapped, and mode 1 cannot be swiped away. Any other mode is neither
		// and shows the downloading text.
		builder.setSmallIcon(R.drawable.stat_notify_new_message).setContentTitle(title == null ? "" : title)
				.setContentText(text).setContentIntent(pending).setAutoCancel(mode == 2).setOngoing(mode == 1);
		manager.notify(CHANNEL, appId, builder.build());
	}

	public static void cancel(Context context, int appId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null)
			manager.cancel(CHANNEL, appId);
	}
}
