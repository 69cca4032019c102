/*
 * Mirrors page load progress into the activity's progress bar as secondary progress, hiding the
 * bar when loading completes.
 */
package cn.elvetro.manga.hd.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressCallback extends WebChromeClient {
    final HDActivityWebView activity;

    WebProgressCallback(HDActivityWebView pActivity) {
        this.activity = pActivity;
    }

    public final void onProgressChanged(WebView webview, int i) {
        super.onProgressChanged(webview, i);
        this.activity.progressBar.setSecondaryProgress(i);
        // At 100 the bar is set to GONE; any lower value makes it visible again if hidden.
        if (i == 100) {
            this.activity.progressBar.setVisibility(8);
            return;
        }
        if (this.activity.progressBar.getVisibility() == 8) {
            this.activity.progressBar.setVisibility(0);
        }
    }
}
