/*
 * Forwards comment events to the detail activity: a deletion opens a manga by the given id, and a
 * count change shows the comment list with both counts.
 */
package cn.elvetro.manga.hd.view;

final class MangaDetailPageListener
  implements CommentListener
{
  final HDActivityMangaDetail activity;

  MangaDetailPageListener(HDActivityMangaDetail detailActivity)
  {
    this.activity = detailActivity;
  }

  @Override
  public final void onCommentDeleted(int paramInt)
  {
    HDActivityMangaDetail.openManga(this.activity, paramInt);
  }

  @Override
  public final void onCountsChanged(int paramInt1, int paramInt2)
  {
    HDActivityMangaDetail.showCommentList(this.activity, paramInt1, paramInt2);
  }
}
