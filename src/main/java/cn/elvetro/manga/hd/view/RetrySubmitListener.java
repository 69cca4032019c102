/*
 * Retry button for a failed post. It dismisses the error dialog and runs submitComment again,
 * which repeats the local checks before posting.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RetrySubmitListener implements OnClickListener {

    final CommentPostFragment fragment;

    RetrySubmitListener(CommentPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.submitComment();
    }
}
