package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.UserSessionManager;

/**
 * Gender picker for EditUserInfoFragment. Row 0 stores 1, row 1 stores 2, and any other row stores
 * 0.
 */
final class ModeChoiceListener
  implements DialogInterface.OnClickListener
{
  final EditUserInfoFragment panel;

  ModeChoiceListener(EditUserInfoFragment fragment)
  {
    panel = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    int gender;
    switch (which)
    {
    case 0:
      gender = 1;
      break;
    case 1:
      gender = 2;
      break;
    default:
      gender = 0;
      break;
    }
    // The chosen value is kept in the field's tag. markChanged runs only when it differs from the
    // session's gender.
    panel.genderRow.editText.setTag(Integer.valueOf(gender));
    panel.genderRow.editText.setText(panel.getGenderText(gender));
    dialog.dismiss();
    if (gender != UserSessionManager.getInstance().getSession().getStatus())
      EditUserInfoFragment.markChanged(panel);
  }
}
