package cn.elvetro.manga.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's wireless and network settings, offered when a download finds no usable
 * network.
 */
public final class SettingsLauncher {
	public static void open(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public static void launch(Context context) {
		open(context);
	}
}
