/*
 * Handles changes of the settings screen's brightness slider. The value itself is not read: each
 * change re-runs the Broadcaster's resume handling for the activity and then refreshes the
 * swipe-back layout's night mode.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.common.widget.OnSeekValueListener;
import cn.elvetro.manga.util.Broadcaster;

/**
 * Night-mode brightness follows the slider live on ActivitySetting.
 */
final class BrightnessChangeListener implements OnSeekValueListener {
	final ActivitySetting activity;

	BrightnessChangeListener(ActivitySetting activity) {
		this.activity = activity;
	}

	@Override
	public final void onSeekValueChanged(int value) {
		Broadcaster.getInstance().onActivityResume(activity);
		activity.swipeBackLayout.updateNightMode();
	}
}
