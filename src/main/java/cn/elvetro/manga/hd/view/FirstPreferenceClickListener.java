/*
 * On a click, shows the options of the fragment's firstClickHandler. It returns false, so the
 * click is not reported as handled.
 */
package cn.elvetro.manga.hd.view;

import android.preference.Preference;

final class FirstPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final FragmentGeneralPreference fragment;
	
	FirstPreferenceClickListener(FragmentGeneralPreference fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		fragment.firstClickHandler.showOptions();
		return false;
	}
}
