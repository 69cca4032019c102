package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.OfflineChecker;

/**
 * The downloaded-manga scan started from ActivitySetting, shown with its progress.
 */
final class SettingTask {
	final ActivitySetting activity;

	SettingTask(ActivitySetting activity) {
		this.activity = activity;
	}

	final void start(Void[] params) {
		new OfflineChecker().start(false, activity, null, null);
	}
}
