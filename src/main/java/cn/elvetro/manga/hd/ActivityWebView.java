/*
 * Shows a web page in a WebView, using one of two chrome layouts chosen by the key_flag extra.
 * Mode 0 hides the URL row and navigation bar and shows a plain title bar with a back button. Mode
 * 1, the default, shows the URL row with cancel, reload, back and forward controls. The WebView
 * has JavaScript, DOM storage, database and app cache enabled, and its page, progress and download
 * events go to helper classes that receive this activity.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.StatManager;

public class ActivityWebView extends BukaTranslucentActivity implements
		View.OnClickListener {
	private String title;
	private String url;
	private WebView webView;
	private TextView urlText;
	private ImageView backButton;
	private ImageView forwardButton;
	/**
	 * Only mode 1 assigns the URL row and the navigation buttons, so code that touches them must
	 * check the mode first.
	 */
	private int mode = 1; // mode 0 为无 url row模式
	ProgressBar progressBar;

	/**
	 * Sets the back and forward icons from the WebView's history and copies the current URL into
	 * the row. In any mode other than 1 those views were never assigned, so it does nothing.
	 */
	final void updateNavButtons() {
		if (mode == 1) {
			backButton
					.setImageResource(webView.canGoBack() ? R.drawable.web_back_enable
							: R.drawable.web_back_disable);
			forwardButton
					.setImageResource(webView.canGoForward() ? R.drawable.web_forward_enable
							: R.drawable.web_forward_disable);
			urlText.setText(webView.getUrl());
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel and the title-bar back button both close the activity. back_url and forward_url
		// move through history only when a step exists in that direction.
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.back:
			finish();
			break;
		case R.id.reload:
			webView.reload();
			break;
		case R.id.back_url: {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		}
			break;
		case R.id.forward_url: {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buka_web_view);

		title = getIntent().getStringExtra("key_title");
		url = getIntent().getStringExtra("key_url");
		mode = getIntent().getIntExtra("key_flag", 1);

		if (mode == 0) {
			((RelativeLayout) findViewById(R.id.title_bar_with_url_row))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.navtor_bar)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.title)).setText(title);
			((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		}else if (mode == 1) {
			((RelativeLayout) findViewById(R.id.title_bar_with_btn))
					.setVisibility(View.GONE);
			urlText = (TextView) findViewById(R.id.url_row);
			urlText.setText(url);
			((Button) findViewById(R.id.cancel)).setOnClickListener(this);
			((ImageView) findViewById(R.id.reload)).setOnClickListener(this);
			backButton = (ImageView) findViewById(R.id.back_url);
			backButton.setOnClickListener(this);
			forwardButton = (ImageView) findViewById(R.id.forward_url);
			forwardButton.setOnClickListener(this);
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new WebViewPageClient(this));
		webView.setWebChromeClient(new WebViewProgressClient(this));
		webView.setDownloadListener(new WebViewDownloadListener(this));

		webView.loadUrl(url);
		// Sets the initial icon state right after the first load starts.
		updateNavButtons();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatManager.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatManager.onPageResume(this);
	}
}
