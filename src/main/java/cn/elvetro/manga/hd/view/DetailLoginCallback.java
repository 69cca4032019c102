package cn.elvetro.manga.hd.view;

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
        // A positive count uses the counted label. Zero or a negative count uses the plain label.
        if (count > 0) {
        	statusText = activity.getString(2131362787, Integer.valueOf(count));
        } else {
        	statusText = activity.getString(2131362786);
        }

        HDActivityMangaDetail.showReplyDialog(activity, first, count, third, statusText, callback);
	}
}
