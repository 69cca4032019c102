/*
 * Dialog button handler whose click does nothing itself, so the button only closes the dialog, as
 * alert dialog buttons do by default.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityEditSignature

final class SignatureNoopListener implements DialogInterface.OnClickListener {

    final ActivityEditSignature activity;

    SignatureNoopListener(ActivityEditSignature activityeditsignature) {
        activity = activityeditsignature;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
