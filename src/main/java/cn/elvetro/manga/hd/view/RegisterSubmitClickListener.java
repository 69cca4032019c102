/*
 * Each submit click first runs validateInput and then submit, in that order.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class RegisterSubmitClickListener
  implements View.OnClickListener
{
  final HDActivityRegister activity;

  RegisterSubmitClickListener(HDActivityRegister activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.validateInput();
    HDActivityRegister.submit(this.activity);
  }
}
