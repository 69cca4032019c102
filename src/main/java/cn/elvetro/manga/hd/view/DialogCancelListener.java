/*
 * Cancel button for CommentPostFragment's dialogs. It only dismisses the dialog and leaves the
 * editor and its text as they were.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogCancelListener implements OnClickListener {

    final CommentPostFragment fragment;

    DialogCancelListener(CommentPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
