package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.ApkDownloadTask;

/**
 * The download button of an app row of ActivityRelatedRecom (its tag is the row's task): takes
 * the app to its next state and redraws the row.
 */
final class ActionClickListener implements View.OnClickListener {
	final ActivityRelatedRecom activity;

	ActionClickListener(ActivityRelatedRecom activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ApkDownloadTask task = (ApkDownloadTask) v.getTag();
		ActivityRelatedRecom.handleAppAction(activity, task);
		AppItemViewHolder holder = PageUpdateRunnable.findHolder(activity, task.downloadUrl);
		if (holder != null) {
			ActivityRelatedRecom.updateAppItem(activity, holder, task);
		}
	}
}
