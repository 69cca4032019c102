/*
 * Dialog button handler that closes the owning user info editing fragment through closeScreen,
 * whichever button index it receives.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class ConfirmDiscardListener implements android.content.DialogInterface.OnClickListener {
    final EditUserInfoFragment dialog;

    ConfirmDiscardListener(EditUserInfoFragment pDialog) {
        this.dialog = pDialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        this.dialog.closeScreen();
    }
}
