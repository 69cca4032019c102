/*
 * Callbacks the manga info views use to open chapters, track chapter selection by id and report
 * clicked keywords.
 */
package cn.elvetro.manga.hd.view;

public abstract interface MangaSelectListener
{
  public abstract boolean isSelected(int chapterId);

  public abstract void onChapterClick(int chapterId);

  public abstract void onKeyword(String keyword);

  public abstract void setSelected(int chapterId, boolean selected);

  public abstract int getSelectState(int chapterId);
}
