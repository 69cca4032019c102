/*
 * Caches a download row's child views so the adapter looks them up once per inflated row. checkBox
 * controls downloads in normal mode, and selectBox marks rows in edit mode.
 */
package cn.elvetro.manga.hd.view;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DownloadViewHolder {
	final HDActivityDownloadManager activity;
	
	DownloadViewHolder(HDActivityDownloadManager activity) {
		super();
		this.activity = activity;
	}
	public RelativeLayout itemLayout;
	public TextView titleView;
	public CheckBox checkBox;
	public ProgressBar progressBar;
	public TextView sizeView;
	public CheckBox selectBox;
}
