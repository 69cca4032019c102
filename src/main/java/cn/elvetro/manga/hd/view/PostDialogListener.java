/*
 * OK handler for CommentPostFragment's dialogs. It dismisses the dialog and, when closeAfter was
 * set, closes the editor; this is how the discard prompt throws the text away.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PostDialogListener implements OnClickListener {

    final CommentPostFragment fragment;
    final boolean closeAfter;

    PostDialogListener(CommentPostFragment fragment, boolean closeAfter) {
        this.fragment = fragment;
        this.closeAfter = closeAfter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (closeAfter) {
            fragment.closeFragment();
        }
    }
}
