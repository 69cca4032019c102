/*
 * Each recommended app gets its own listener holding its AppInfo, and a click opens that app's
 * page.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.AppInfo;

/**
 * Opens a recommended app's page.
 */
final class TopicClickListener implements View.OnClickListener {
	final ViewRecomAfterReading view;
	final AppInfo app;

	TopicClickListener(ViewRecomAfterReading view, AppInfo app) {
		this.view = view;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		// Only the app's id goes on to openApp.
		ViewRecomAfterReading.openApp(view, app.appId);
	}
}
