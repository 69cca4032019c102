package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.FileItem;

final class SelectReadCallback
  implements LocalMangaSelectListener
{
  final HDActivitySelectRead activity;

  SelectReadCallback(HDActivitySelectRead paramHDActivitySelectRead)
  {
    this.activity = paramHDActivitySelectRead;
  }

  @Override
  public final void onMangaSelected(FileItem paramFileItem)
  {
    HDActivitySelectRead.openFile(this.activity, paramFileItem);
  }

  @Override
  public final void onPathSelected(String paramString)
  {
    // Stores the path before showing it, so the field and the label stay in step.
    this.activity.displayPath = paramString;
    this.activity.pathView.setText(this.activity.displayPath);
  }
}
