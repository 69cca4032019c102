/*
 * Relays clicks from the user comment list to the owning fragment's CommentListener. It reads
 * fragment.listener at each event, so a listener set later still receives them. A null item or an
 * unset listener drops the event.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ViewParams;

final class CommentForwarder implements UserCommentClickListener
{
	final UserCommentFragment fragment;

	CommentForwarder(UserCommentFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onCommentClicked(ViewParams itemParams)
	{
		if(itemParams != null && fragment.listener != null)
		{
			fragment.listener.onCountsChanged(itemParams.disId, itemParams.userId);
		}
	}

	@Override
	public final void onCommentLongClicked(ViewParams itemParams)
	{
		if(itemParams != null && fragment.listener != null)
		{
			fragment.listener.onCommentDeleted(itemParams.mid);
		}
	}
}
