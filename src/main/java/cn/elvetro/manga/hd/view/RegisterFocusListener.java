/*
 * Validates the register form each time a field loses focus; gaining focus does nothing.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class RegisterFocusListener
  implements View.OnFocusChangeListener
{
  final HDActivityRegister activity;

  RegisterFocusListener(HDActivityRegister activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
      this.activity.validateInput();
  }
}
