package cn.elvetro.manga.hd.view;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.UpdateChecker;

/**
 * The about page; tapping the update entry checks for a new version of the app.
 */
public final class FragmentAboutPreference extends PreferenceFragment {
	UpdateChecker updateChecker;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_about);
		updateChecker = new UpdateChecker();
		findPreference("checkUpdate").setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
	}

	@Override
	public final void onDestroy() {
		updateChecker.release();
		super.onDestroy();
	}
}
