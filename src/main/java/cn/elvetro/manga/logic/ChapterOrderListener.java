/*
 * Notified when a chapter order check starts, publishes a saved order, and finishes.
 */
package cn.elvetro.manga.logic;

public interface ChapterOrderListener
{
  public abstract void onChapterLoaded(MangaDetail chapterOrder, boolean changed);

  public abstract void onLoadFinished(MangaDetail chapterOrder, boolean changed);

  public abstract void onLoadStarted();
}
