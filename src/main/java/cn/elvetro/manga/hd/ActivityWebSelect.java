/*
 * Hosts a script-enabled page where the user picks a value, then returns that value to the caller.
 * The page reports through JSWebListener: showMessage shows a toast, and onSelectResult puts the
 * text in a "result" extra, sets RESULT_OK and closes. A title bar is added only when a title
 * extra is given. StatManager's legacy tracking runs from onCreate to onDestroy.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.manga.logic.StatManager;

public class ActivityWebSelect extends BukaTranslucentActivity implements JSWebListener {

	private ViewBukaJSWeb webView;
	private ViewGroup rootView;
	private String url;
	@Override
	public final void showMessage(final String text) {
		// called from the page's script thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActivityWebSelect.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public final void onSelectResult(String text) {
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater li = LayoutInflater.from(this);

		rootView = (ViewGroup) li.inflate(R.layout.activity_web_select, null);

		String strTitle = getIntent().getStringExtra("title");

		View titleBar = null;
		// An empty or absent title means no title bar. When one is built it goes in at index 0,
		// above the page content.
		if (!TextUtils.isEmpty(strTitle)) {
			titleBar = li.inflate(R.layout.layout_titlebar_no_searchbtn, rootView, false);
			titleBar.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
			((TextView) titleBar.findViewById(R.id.title)).setText(strTitle);
		}
		
		if (titleBar != null){
			rootView.addView(titleBar, 0);
		}

		setContentView(rootView);

		url = getIntent().getStringExtra("url");
		webView = (ViewBukaJSWeb) findViewById(R.id.webviewjs);
		webView.setCallback(this);
		// Appends a t parameter with the current time in milliseconds, using & when the URL
		// already has a query and ? otherwise, so each load requests a distinct URL.
		webView.loadUrl(url + (url != null && url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis());
		
		StatManager.getInstance();
		StatManager.legacyStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatManager.getInstance();
		StatManager.legacyStop();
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
