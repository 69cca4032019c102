/*
 * Returns the confirmed path as the result_path extra with RESULT_OK (-1) and finishes the
 * activity.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;
import android.content.Intent;

final class SelectDirectoryConfirmListener
  implements DialogInterface.OnClickListener
{
  final HDActivitySelectDirectory activity;
  final String text;

  SelectDirectoryConfirmListener(HDActivitySelectDirectory activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.putExtra("result_path", this.text);
    this.activity.setResult(-1, intent);
    this.activity.finish();
  }
}
