/*
 * On a click, starts the fragment's thirdClickHandler with false, the fragment's activity and two
 * null arguments, then returns true to report the click as handled.
 */
package cn.elvetro.manga.hd.view;

import android.preference.Preference;

final class ThirdPreferenceClickListener implements Preference.OnPreferenceClickListener {
	
	final FragmentGeneralPreference fragment;
	
	ThirdPreferenceClickListener(FragmentGeneralPreference fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
			
		fragment.thirdClickHandler.start(false, 
				fragment.getActivity(), null, null);
		
		return true;
	}
}
