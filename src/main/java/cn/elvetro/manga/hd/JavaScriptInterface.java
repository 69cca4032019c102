/*
 * Forwards JavaScript calls from the page to the owning web view's listener, and drops them while
 * no listener is set; onMsg ignores its code argument.
 */
package cn.elvetro.manga.hd;

import android.webkit.JavascriptInterface;

class JavaScriptInterface {
	final ViewBukaJSWeb view;

	JavaScriptInterface(ViewBukaJSWeb webView) {
		view = webView;
	}

	@JavascriptInterface
	public void onFinish(String json_string) {
		if (view.callback != null) {
			view.callback.onSelectResult(json_string);
		}
	}

	@JavascriptInterface
	public void onMsg(int code, String msg) {
		if (view.callback != null) {
			view.callback.showMessage(msg);
		}
	}
}
