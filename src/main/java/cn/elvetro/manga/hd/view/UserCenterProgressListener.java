/*
 * Forwards comment events to the user center: a deletion opens manga detail for the given id, and
 * a count change opens comment detail with both values.
 */
package cn.elvetro.manga.hd.view;

final class UserCenterProgressListener
  implements CommentListener
{
  final HDActivityUserCenter activity;

  UserCenterProgressListener(HDActivityUserCenter activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCommentDeleted(int mangaId)
  {
    HDActivityUserCenter.openMangaDetail(this.activity, mangaId);
  }

  @Override
  public final void onCountsChanged(int paramInt1, int paramInt2)
  {
    HDActivityUserCenter.openCommentDetail(this.activity, paramInt1, paramInt2);
  }
}
