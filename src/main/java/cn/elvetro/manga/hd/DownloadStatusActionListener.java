package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The status box's action button loads the content again.
 */
final class DownloadStatusActionListener implements View.OnClickListener {
	final ViewDownloadStatusBox box;

	DownloadStatusActionListener(ViewDownloadStatusBox box) {
		this.box = box;
	}

	@Override
	public final void onClick(View v) {
		if (box.listener != null)
			box.listener.refresh();
	}
}
