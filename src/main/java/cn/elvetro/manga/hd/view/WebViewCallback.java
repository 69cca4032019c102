/*
 * Web view client that keeps all navigation inside the same view and refreshes the activity's
 * navigation state after each page finishes.
 */
package cn.elvetro.manga.hd.view;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewCallback extends WebViewClient {
    final HDActivityWebView activity;

    WebViewCallback(HDActivityWebView pActivity) {
        this.activity = pActivity;
    }

    public final void onFormResubmission(WebView webview, Message message, Message message1) {
        // The third argument is the resend message, so form data is resubmitted without asking.
        message1.sendToTarget();
    }

    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        this.activity.updateNavigationState();
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return true;
    }
}
