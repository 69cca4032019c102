package cn.elvetro.manga.hd;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A preference whose value is picked from a group of radio choices.
 */
public class RadioGroupPreference extends ListPreference {

	public RadioGroupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
