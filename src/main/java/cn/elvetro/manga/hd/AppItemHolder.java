package cn.elvetro.manga.hd;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvetro.manga.logic.AppInfo;

/**
 * One app row of the shake screen (layout app_list_iterm): its views, the app, its APK's path and
 * its download state (10 not downloaded, 11 downloading, 12 stopping, 13 stopped part way,
 * 14 downloaded, 15 not installable).
 */
final class AppItemHolder {
	final ActivityShake2 activity;
	TextView titleView;
	TextView sizeView;
	Button actionButton;
	ImageView iconView;
	ProgressBar progressBar;
	AppInfo appInfo;
	String apkPath;
	int state;
	boolean cancelled;
	int lastProgress;

	AppItemHolder(ActivityShake2 activity) {
		this.activity = activity;
	}
}
