package cn.elvetro.manga.hd.view;

final class MangaDetailLoadingListener
  implements OnCommentPostedListener
{
  final HDActivityMangaDetail activity;

  MangaDetailLoadingListener(HDActivityMangaDetail detailActivity)
  {
    this.activity = detailActivity;
  }

  @Override
  public final void onCommentPosted()
  {
    // Does nothing while the comment list is not created. Otherwise the list loads again from
    // its first page, where the new comment stands.
    if (this.activity.commentList != null)
      this.activity.commentList.reset();
  }
}
