/*
 * Dialog button listener that keeps a FacebookLogin reference and does nothing on click, so
 * pressing the button only dismisses the dialog.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
  final FacebookLogin owner;

  CancelListener(FacebookLogin facebookLogin) {
    owner = facebookLogin;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
