package cn.elvetro.manga.logic;

/**
 * onChapterLoaded may arrive first with the stored order, before onLoadFinished.
 */
public interface ChapterOrderListener
{
  public abstract void onChapterLoaded(ChapterOrder chapterOrder, boolean changed);

  public abstract void onLoadFinished(ChapterOrder chapterOrder, boolean changed);

  public abstract void onLoadStarted();
}
