/*
 * Cancelling the register progress dialog cancels the running register task, if one exists.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

final class RegisterCancelListener
  implements DialogInterface.OnCancelListener
{
  final HDActivityRegister activity;

  RegisterCancelListener(HDActivityRegister registerActivity)
  {
    this.activity = registerActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.activity.registerTask != null)
    	this.activity.registerTask.cancel();
  }
}
