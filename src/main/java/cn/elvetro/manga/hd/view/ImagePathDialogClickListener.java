/*
 * Routes the dialog's OK button to submitPath and both buttons to dismiss; other view ids are
 * ignored.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;

final class ImagePathDialogClickListener implements View.OnClickListener {
    ImagePathDialogClickListener(ImagePathDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_ok:
            this.dialog.submitPath();
            // falls through: the dialog is closed after OK as well
        case R.id.btn_cancel:
            this.dialog.dismiss();
            break;
        default:
            break;
        }
    }

    final ImagePathDialog dialog;
}
