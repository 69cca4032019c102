/*
 * Click handler that closes the download screen by calling finish on its activity.
 */
package cn.elvetro.manga.hd;

import android.view.View;

final class DownloadFinishListener implements View.OnClickListener {
	final ActivityDownload activity;
	
	DownloadFinishListener(ActivityDownload activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
