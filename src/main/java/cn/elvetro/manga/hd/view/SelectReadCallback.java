/*
 * Opens a picked file through the read activity. For a path selection, it stores the path as
 * displayPath and shows it in pathView.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.FileItem;

final class SelectReadCallback
  implements LocalMangaSelectListener
{
  final HDActivitySelectRead activity;

  SelectReadCallback(HDActivitySelectRead activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onMangaSelected(FileItem file)
  {
    HDActivitySelectRead.openFile(this.activity, file);
  }

  @Override
  public final void onPathSelected(String path)
  {
    this.activity.displayPath = path;
    this.activity.pathView.setText(this.activity.displayPath);
  }
}
