/*
 * Runs the owning fragment's update check with its activity and a false flag when the preference
 * is clicked, and reports the click as handled.
 */
package cn.elvetro.manga.hd.view;

import android.preference.Preference;

final class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
		
		final FragmentAboutPreference fragment;
				
		AboutPreferenceClickListener(FragmentAboutPreference fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			fragment.updateChecker.check(fragment.getActivity(), false);
			return true;
		}
		
	}
