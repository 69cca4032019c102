/*
 * Handles the choice dialog behind the detail screen's download button. Picking a network
 * condition stores it if it differs from the current one and then opens the download dialog.
 * Cancel, dismiss and any in-range choice re-enable the download button.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.ChoiceDialogListener;
import cn.elvetro.manga.hd.DownloadHelper;

final class MangaDetailMenuListener
  implements ChoiceDialogListener
{
  final HDActivityMangaDetail activity;

  MangaDetailMenuListener(HDActivityMangaDetail detailActivity)
  {
    this.activity = detailActivity;
  }

  @Override
  public final void onCancel()
  {
    this.activity.downloadButton.setEnabled(true);
  }

  @Override
  public final void onChoose(int index)
  {
    // An index beyond netCondTypes is ignored and does not re-enable the button.
    if (index < HDActivityMangaDetail.netCondTypes.length)
    {
      int current = this.activity.getDownloadNetCond();
      if (HDActivityMangaDetail.netCondTypes[index] != current)
        this.activity.setDownloadNetCond(HDActivityMangaDetail.netCondTypes[index]);
      DownloadHelper.show(this.activity, DownloadHelper.DIALOG_DOWNLOAD, 0, false, this.activity);
      this.activity.downloadButton.setEnabled(true);
    }
  }

  @Override
  public final void onDismiss()
  {
    this.activity.downloadButton.setEnabled(true);
  }
}
