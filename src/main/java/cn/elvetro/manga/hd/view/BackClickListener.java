/*
 * Click handler that finishes the owning web view activity whenever its view is tapped.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
    final HDActivityWebView activity;

    BackClickListener(HDActivityWebView pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
