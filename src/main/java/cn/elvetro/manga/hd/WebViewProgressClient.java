package cn.elvetro.manga.hd;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in ActivityWebView's bar, hidden once loading ends.
 */
final class WebViewProgressClient extends WebChromeClient {
	final ActivityWebView activity;

	WebViewProgressClient(ActivityWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
	}
}
