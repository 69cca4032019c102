package cn.elvetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The night-mode brightness slider of the settings: each value the bar moves to is stored at once
 * and told to the brightness listener, so the screen can follow it live.
 */
public class NightModeSeekBarPreference extends SeekBarPreference {

	public NightModeSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnBrightnessChangeListener(OnSeekValueListener listener) {
		setOnValueChangeListener(listener);
	}
}
