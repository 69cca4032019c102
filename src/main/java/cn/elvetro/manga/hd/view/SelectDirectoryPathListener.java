/*
 * Bridges a path chosen in a path dialog to the directory activity.
 */
package cn.elvetro.manga.hd.view;

/**
 * Forwards a chosen path straight to showConfirmDialog.
 */
final class SelectDirectoryPathListener
  implements PathSelectListener
{
  final HDActivitySelectDirectory activity;

  SelectDirectoryPathListener(HDActivitySelectDirectory activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPathSelected(String path)
  {
    HDActivitySelectDirectory.showConfirmDialog(this.activity, path);
  }
}
