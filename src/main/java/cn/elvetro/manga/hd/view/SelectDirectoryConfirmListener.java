package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Returns the chosen path to the caller as result_path with the platform's RESULT_OK.
 */
final class SelectDirectoryConfirmListener
  implements DialogInterface.OnClickListener
{
  final HDActivitySelectDirectory activity;
  final String text;

  SelectDirectoryConfirmListener(HDActivitySelectDirectory paramHDActivitySelectDirectory, String paramString)
  {
    this.activity = paramHDActivitySelectDirectory;
    this.text = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("result_path", this.text);
    this.activity.setResult(-1, localIntent);
    this.activity.finish();
  }
}
