package cn.elvetro.manga.hd.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A link in the web view that leads to a file is handed to the system, which downloads it.
 */
final class HDDownloadListener implements DownloadListener {
	final HDActivityWebView activity;

	HDDownloadListener(HDActivityWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
