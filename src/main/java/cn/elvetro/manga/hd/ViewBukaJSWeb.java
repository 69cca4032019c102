/*
 * A WebView with JavaScript enabled that registers a JavaScriptInterface under the name app. Page
 * scripts can then call app.onFinish and app.onMsg, and these reach the listener given to
 * setCallback. Every constructor runs the same setup, which also installs a PageWebViewClient and
 * a DownloadHandler built from this view.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * JS交互WEB架构
 */
public class ViewBukaJSWeb extends WebView {
	private JavaScriptInterface jsInterface;
	/**
	 * Package-visible so the JavaScript bridge can read it; while it is null, script calls are
	 * dropped.
	 */
	JSWebListener callback;

	public ViewBukaJSWeb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupWebView();
	}

	public ViewBukaJSWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWebView();
	}

	public ViewBukaJSWeb(Context context) {
		super(context);
		setupWebView();
	}

	private void setupWebView() {
		jsInterface = new JavaScriptInterface(this);
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setWebViewClient(new PageWebViewClient(this));
		setDownloadListener(new DownloadHandler(this));
		// The bridge object was built before this call, and the registered name app is the one
		// page scripts use.
		addJavascriptInterface(jsInterface, "app");
	}

	public final void setCallback(JSWebListener callback) {
		this.callback = callback;
	}
}
