package cn.elvetro.manga.hd.view;

import android.view.View;

final class RegisterSubmitClickListener
  implements View.OnClickListener
{
  final HDActivityRegister activity;

  RegisterSubmitClickListener(HDActivityRegister paramHDActivityRegister)
  {
    this.activity = paramHDActivityRegister;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Validation runs before submit on every click.
    this.activity.validateInput();
    HDActivityRegister.submit(this.activity);
  }
}
