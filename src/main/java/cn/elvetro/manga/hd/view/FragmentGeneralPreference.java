/*
 * Builds the page from pref_general, creates three helpers and attaches tap listeners that hold
 * this fragment, with every helper field set before any listener. The DirectoryPicker reports back
 * through onChanged, which rewrites the download path summary. The ServiceBinder is bound in
 * onCreate and unbound in onDestroy.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.OfflineChecker;
import cn.elvetro.manga.util.DirectoryListener;
import cn.elvetro.manga.util.DirectoryPicker;
import cn.elvetro.manga.util.ServiceBinder;

/**
 * The general settings page: the download folder, clearing the cache and scanning for downloaded
 * manga.
 */
public final class FragmentGeneralPreference extends PreferenceFragment implements DirectoryListener {
	DirectoryPicker firstClickHandler;
	ServiceBinder secondClickHandler;
	OfflineChecker thirdClickHandler;
	private Preference downloadPathPref;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);

		firstClickHandler = new DirectoryPicker();
		firstClickHandler.setActivity(getActivity());
		firstClickHandler.setListener(this);
		secondClickHandler = new ServiceBinder();
		// The binding lasts until onDestroy unbinds it.
		secondClickHandler.bind(getActivity());
		thirdClickHandler = new OfflineChecker();

		// Must be found before onChanged runs at the end of onCreate, since onChanged dereferences
		// it.
		downloadPathPref = findPreference("downloadpath");
		downloadPathPref.setOnPreferenceClickListener(new FirstPreferenceClickListener(this));
		findPreference("clearCache").setOnPreferenceClickListener(new SecondPreferenceClickListener(this));
		findPreference("checkDownloaded").setOnPreferenceClickListener(new ThirdPreferenceClickListener(this));
		findPreference("mobNetworkDownload").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// the download check caches the setting: this drops the cached value
				AppPreferences.getInstance().setMobNetworkDownload(getActivity(), (Boolean) newValue ? 1 : 4);
				// Returning true lets the preference store the new value as well.
				return true;
			}
		});
		// Fills the path summary once at creation; later picks refresh it through the
		// DirectoryListener callback.
		onChanged();
	}

	@Override
	public final void onChanged() {
		downloadPathPref.setSummary(AppPreferences.getInstance().getDownloadAppPath());
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the picker, with no filtering by request code here.
		firstClickHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onDestroy() {
		// Undoes the bind from onCreate and releases the picker before the fragment itself is
		// destroyed.
		secondClickHandler.unbind();
		firstClickHandler.release();
		super.onDestroy();
	}
}
