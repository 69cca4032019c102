/*
 * Toggles the fragment's empty-list text from list load events: hidden when a load starts, shown
 * when a load yields nothing, untouched when it finishes.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class EmptyViewToggler implements ListStateListener
{
	final UserCommentFragment fragment;

	EmptyViewToggler(UserCommentFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onLoadStart()
	{
		// Needs emptyView assigned by onCreateView before the list calls back.
		fragment.emptyView.setVisibility(View.GONE);
	}

	@Override
	public final void onListEmpty()
	{
		fragment.emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadFinished()
	{
	}
}
