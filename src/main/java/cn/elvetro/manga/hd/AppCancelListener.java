/*
 * Dialog button handler that cancels the dialog whose button was clicked, whatever button index is
 * reported; it holds the ActivityApp passed at construction.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityApp

final class AppCancelListener implements DialogInterface.OnClickListener {

    final ActivityApp activity;

    AppCancelListener(ActivityApp activityapp) {
        activity = activityapp;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
