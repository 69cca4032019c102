/*
 * Dialog button handler that logs the user out through UserSessionManager with the fragment's
 * activity and then finishes that activity, whichever button triggered it.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.UserSessionManager;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    ExitConfirmListener(EditUserInfoFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserSessionManager.getInstance().logout(this.dialog.getActivity());
        this.dialog.getActivity().finish();
    }

    final EditUserInfoFragment dialog;
}
