/*
 * Dialog button handler that sets the edit screen's loading flag to false and closes the activity
 * without sending the signature.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityEditSignature

final class SignatureDiscardListener implements DialogInterface.OnClickListener {

    final ActivityEditSignature activity;

    SignatureDiscardListener(ActivityEditSignature activityeditsignature) {
        activity = activityeditsignature;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        ActivityEditSignature.setLoading(activity, false);
        activity.finish();
    }
}
