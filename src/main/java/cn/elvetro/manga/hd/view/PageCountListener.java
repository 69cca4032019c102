/*
 * Receives the unsynced item count that HomeView reports after a userGrid load.
 */
package cn.elvetro.manga.hd.view;

public abstract interface PageCountListener
{
  public abstract void onCountChanged(int count);
}
