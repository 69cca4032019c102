package cn.elvetro.manga.hd;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every link in ActivityWebView's own WebView and updates its navigation bar after each page.
 */
final class WebViewPageClient extends WebViewClient {
	final ActivityWebView activity;

	WebViewPageClient(ActivityWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.updateNavButtons();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
