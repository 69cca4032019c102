/*
 * Comment action listener for the detail screen: a page selection opens the user profile at that
 * position, and opening a comment shows the reply dialog with a chosen title.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;

final class DetailLoginCallback
  implements CommentActionListener
{
	final HDActivityMangaDetail activity;
	
	DetailLoginCallback(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onPageSelected(int position)
	{
		HDActivityMangaDetail.showUserProfile(this.activity, position);
	}
	
	@Override
	public final void openComment(int first, int count, int third, OnCommentPostedListener callback)
	{
	    String statusText = "";
        // For count 3 the title is the reply string formatted with 3; a count of 0 or below gives
        // the plain post title.
        if (count > 0) {
        	statusText = activity.getString(R.string.comment_reply_title, Integer.valueOf(count));
        } else {
        	statusText = activity.getString(R.string.comment_post_title);
        }

        HDActivityMangaDetail.showReplyDialog(activity, first, count, third, statusText, callback);
	}
}
