/*
 * Turns a download started in the web view into a request to view its URL, started from the web
 * view's context. The user agent, content disposition, type and length are not used.
 */
package cn.elvetro.manga.hd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in ViewBukaJSWeb goes to whichever app views the URL.
 */
final class DownloadHandler implements DownloadListener {
	final ViewBukaJSWeb view;

	DownloadHandler(ViewBukaJSWeb view) {
		this.view = view;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// A new task is needed when the view's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// When no app handles the URL, ActivityNotFoundException is caught and the tap does
			// nothing.
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
