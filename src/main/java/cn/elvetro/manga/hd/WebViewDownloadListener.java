/*
 * Sends each download the WebView starts to the system as an ACTION_VIEW intent on its URL; agent,
 * disposition, type and length go unused.
 */
package cn.elvetro.manga.hd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in ActivityWebView goes to whichever app views the URL.
 */
final class WebViewDownloadListener implements DownloadListener {
	final ActivityWebView activity;

	WebViewDownloadListener(ActivityWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		try {
			// With no app for the URL, ActivityNotFoundException is caught and nothing further
			// happens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
