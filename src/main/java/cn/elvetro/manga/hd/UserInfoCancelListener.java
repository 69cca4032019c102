/*
 * Dialog button handler for ActivityEditUserInfo that cancels its dialog whichever button is
 * pressed, running any cancel listener set on it.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;

// Referenced classes of package cn.elvetro.manga.hd:
//            ActivityEditUserInfo

final class UserInfoCancelListener implements DialogInterface.OnClickListener {

    final ActivityEditUserInfo activity;

    UserInfoCancelListener(ActivityEditUserInfo activityedituserinfo) {
        activity = activityedituserinfo;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
