package cn.elvetro.common.widget;

/**
 * Told each value a SeekBarPreference's bar moves to.
 */
public interface OnSeekValueListener {
	void onSeekValueChanged(int value);
}
