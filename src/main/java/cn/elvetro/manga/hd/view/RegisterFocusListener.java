package cn.elvetro.manga.hd.view;

import android.view.View;

final class RegisterFocusListener
  implements View.OnFocusChangeListener
{
  final HDActivityRegister activity;

  RegisterFocusListener(HDActivityRegister paramHDActivityRegister)
  {
    this.activity = paramHDActivityRegister;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Fields are checked when they lose focus, not on every keystroke.
    if (!paramBoolean)
      this.activity.validateInput();
  }
}
