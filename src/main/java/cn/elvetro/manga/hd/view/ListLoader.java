/*
 * Supplies a grid's items when called; MangaListLoader returns an ArrayList or null.
 */
package cn.elvetro.manga.hd.view;

public abstract interface ListLoader
{
  public abstract Object load();
}
