/*
 * Starts or stops every download when the download screen's action button is clicked.
 */
package cn.elvetro.manga.hd;

import android.view.View;

final class DownloadActionClickListener implements View.OnClickListener {
	final ActivityDownload activity;
	
	DownloadActionClickListener(ActivityDownload activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Status 2 or 4 starts everything, 5 or 6 stops everything, and 3 or any other value does
		// nothing.
		switch (activity.computeStatus()) {
			case 3:
				break;
			case 4:
			case 2:
				activity.startAllDownloads();
				break;
			case 5:
			case 6:
				activity.stopAllDownloads();
				break;
		}
	}
}
