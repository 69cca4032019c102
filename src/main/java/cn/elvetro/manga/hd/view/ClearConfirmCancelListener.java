/*
 * Negative-button handler for the clear-confirmation dialog built in HomeView.showClearConfirm; it
 * only cancels the dialog and changes no data.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class ClearConfirmCancelListener
  implements DialogInterface.OnClickListener
{
  final HomeView owner;

  ClearConfirmCancelListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
