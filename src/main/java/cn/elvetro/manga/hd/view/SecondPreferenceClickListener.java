/*
 * On a click, opens the exit dialog of the fragment's secondClickHandler and returns true to
 * report the click as handled.
 */
package cn.elvetro.manga.hd.view;

import android.preference.Preference;

final class SecondPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final FragmentGeneralPreference fragment;
	
	SecondPreferenceClickListener(FragmentGeneralPreference fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		fragment.secondClickHandler.showExitDialog();
		return true;
	}
}
