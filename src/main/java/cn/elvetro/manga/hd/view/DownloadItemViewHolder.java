/*
 * Caches the child views of one grid cell so DownloadGridAdapter.getView can rebind a recycled
 * cell without repeating findViewById.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DownloadItemViewHolder {
	ImageView cover;
	TextView titleView;
	TextView statusView;
	TextView progressView;
	View divider;
	final HDViewUserDownloadGrid grid;

	DownloadItemViewHolder(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
	}
}
