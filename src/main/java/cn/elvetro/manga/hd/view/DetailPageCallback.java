/*
 * Forwards comment actions to the detail activity: onRemove shows the user profile for the
 * position, and onAction shows the comment list for the two given values.
 */
package cn.elvetro.manga.hd.view;

final class DetailPageCallback
  implements MangaCommentActionListener
{
	final HDActivityMangaDetail activity;
	
	DetailPageCallback(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	@Override
	public final void onRemove(int position)
	{
		HDActivityMangaDetail.showUserProfile(this.activity, position);
	}
	
	@Override
	public final void onAction(int first, int second)
	{
		HDActivityMangaDetail.showCommentList(this.activity, first, second);
	}
}
