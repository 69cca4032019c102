/*
 * Runs the action for the row picked in a long-press item menu, after closing the dialog. Row 0
 * opens details. Row 1 deletes the download task for type 0, or asks for confirmation to clear for
 * any other type. Row 2 calls deleteFavorite, and other rows do nothing.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class MangaMenuClickListener
  implements DialogInterface.OnClickListener
{
  final HomeView owner;
  private int menuType;
  private int mangaId;
  private String mangaName;

  public MangaMenuClickListener(HomeView homeView, int menuType, int mangaId, String mangaName)
  {
    owner = homeView;
    this.menuType = menuType;
    this.mangaId = mangaId;
    this.mangaName = mangaName;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    switch (which)
    {
    default:
      return;
    case 0:
      owner.openMangaDetail(mangaId, mangaName);
      return;
    case 1:
      if (menuType == 0)
      {
        owner.deleteUserManga(mangaId);
        return;
      }
      owner.showClearConfirm();
      return;
    case 2:
      owner.deleteFavorite(mangaId);
    }
  }
}
