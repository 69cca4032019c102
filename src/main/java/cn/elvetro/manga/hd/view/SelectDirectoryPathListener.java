package cn.elvetro.manga.hd.view;

/**
 * Forwards a chosen path straight to showConfirmDialog.
 */
final class SelectDirectoryPathListener
  implements PathSelectListener
{
  final HDActivitySelectDirectory activity;

  SelectDirectoryPathListener(HDActivitySelectDirectory paramHDActivitySelectDirectory)
  {
    this.activity = paramHDActivitySelectDirectory;
  }

  @Override
  public final void onPathSelected(String paramString)
  {
    HDActivitySelectDirectory.showConfirmDialog(this.activity, paramString);
  }
}
