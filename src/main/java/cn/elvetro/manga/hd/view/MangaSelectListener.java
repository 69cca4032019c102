package cn.elvetro.manga.hd.view;

/**
 * Callbacks for chapter clicks, keyword clicks and selection state, keyed by an int id.
 */
public abstract interface MangaSelectListener
{
  public abstract boolean isSelected(int paramInt);

  public abstract void onChapterClick(int paramInt);

  public abstract void onKeyword(String paramString);

  public abstract void setSelected(int paramInt, boolean paramBoolean);

  public abstract int getSelectState(int paramInt);
}
