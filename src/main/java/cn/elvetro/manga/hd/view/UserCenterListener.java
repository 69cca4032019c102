/*
 * Turns profile actions into navigation. The primary action opens the favorites grid activity for
 * the given uid and name. The secondary action adds a UserCommentFragment into page_container with
 * a back stack entry, so Back removes it. That fragment gets the uid and name as arguments and the
 * activity's editListener.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Intent;
import android.os.Bundle;

final class UserCenterListener
  implements ProfileActionListener
{
  final HDActivityUserCenter activity;

  UserCenterListener(HDActivityUserCenter activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPrimaryAction(int uid, String nickName)
  {
    Intent intent = new Intent(this.activity, HDActivityUserFavoriteGrid.class);
    intent.putExtra("uid", uid);
    intent.putExtra("username", nickName);
    this.activity.startActivity(intent);
  }

  @Override
  public final void onSecondaryAction(int uid, String nickName)
  {
    UserCommentFragment fragment = new UserCommentFragment();
    Bundle args = new Bundle();
    args.putInt("uid", uid);
    args.putString("username", nickName);
    fragment.setArguments(args);
    fragment.setListener(this.activity.editListener);
    this.activity.getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment).addToBackStack(null).commit();
  }
}
