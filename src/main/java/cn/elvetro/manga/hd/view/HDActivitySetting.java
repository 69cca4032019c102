/*
 * Settings screen built from the headers in pref_headers, reporting each pause and resume to
 * StatManager.
 */
package cn.elvetro.manga.hd.view;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.StatManager;

public class HDActivitySetting extends PreferenceActivity
{
	/**
	 * Accepts a fragment only if a header in pref_headers names it exactly; headers with no
	 * fragment never match. The header list is reloaded on each call.
	 */
	protected boolean isValidFragment(String fragmentName) {
		List<Header> headers = new ArrayList<Header>();
		loadHeadersFromResource(R.xml.pref_headers, headers);
		for (Header header : headers) {
			if (header.fragment != null && header.fragment.equals(fragmentName))
				return true;
		}
		return false;
	}

	public void onBuildHeaders(List<Header> target) {
		super.onBuildHeaders(target);
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void onPause() {
		super.onPause();
		StatManager.onPagePause(this);
	}

	protected void onResume() {
		super.onResume();
		StatManager.onPageResume(this);
	}
}
