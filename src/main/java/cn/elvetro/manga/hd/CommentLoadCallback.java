package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.hd.view.ListStateListener;

/**
 * The manga comment screen's list state: with no comment yet, the bottom bar invites the first
 * one.
 */
final class CommentLoadCallback implements ListStateListener {
	final ActivityMangaComment activity;

	CommentLoadCallback(ActivityMangaComment activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadStart() {
		activity.bottomBar.setVisibility(View.GONE);
	}

	@Override
	public final void onListEmpty() {
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadFinished() {
	}
}
