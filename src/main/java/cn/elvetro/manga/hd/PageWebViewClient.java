package cn.elvetro.manga.hd;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link of the page inside ViewBukaJSWeb.
 */
final class PageWebViewClient extends WebViewClient {
	final ViewBukaJSWeb view;

	PageWebViewClient(ViewBukaJSWeb view) {
		this.view = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		webView.loadUrl(url);
		return true;
	}
}
