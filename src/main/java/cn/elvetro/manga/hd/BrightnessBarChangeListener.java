/*
 * Handles drags of the brightness SeekBar. It stores the new level, turns system brightness off
 * and applies the level to the view.
 */
package cn.elvetro.manga.hd;

import android.widget.SeekBar;

import cn.elvetro.manga.logic.AppPreferences;

/**
 * Dragging the brightness bar leaves system brightness, stores the level and applies it.
 */
final class BrightnessBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final ViewBrightnessControl view;

	BrightnessBarChangeListener(ViewBrightnessControl view) {
		this.view = view;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made from code are ignored, so setting the bar's position when the control opens
		// stores nothing.
		if (!fromUser)
			return;
		AppPreferences prefs = AppPreferences.getInstance();
		// Leaving system brightness is stored and the auto box is unchecked, so the preference and
		// the box stay in step with a manual level.
		if (prefs.isUserSysBrightness(view.getContext().getApplicationContext())) {
			prefs.setUserSysBrightness(view.getContext().getApplicationContext(), false);
			if (view.autoCheckBox != null)
				view.autoCheckBox.setChecked(false);
		}
		prefs.setBrightness(view.getContext().getApplicationContext(), progress);
		view.applyBrightness(progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
