package cn.elvetro.manga.hd;

import android.view.View;

/**
 * An app row of ActivityRelatedRecom (its tag is the app id) opens the app's page.
 */
final class AppRowClickListener implements View.OnClickListener {
	final ActivityRelatedRecom activity;

	AppRowClickListener(ActivityRelatedRecom activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityRelatedRecom.openAppPage(activity, ((Integer) v.getTag()).intValue());
	}
}
