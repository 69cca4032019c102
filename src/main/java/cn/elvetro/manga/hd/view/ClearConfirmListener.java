/*
 * Positive-button handler for the clear-confirmation dialog: it cancels the dialog, then calls
 * HomeView.deleteFavorite with id 0, which clears that read flag and reloads favoriteGrid.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class ClearConfirmListener
  implements DialogInterface.OnClickListener
{
  final HomeView owner;

  ClearConfirmListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    owner.deleteFavorite(0);
  }
}
