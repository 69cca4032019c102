package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Intent;
import android.os.Bundle;

final class UserCenterListener
  implements ProfileActionListener
{
  final HDActivityUserCenter activity;

  UserCenterListener(HDActivityUserCenter paramHDActivityUserCenter)
  {
    this.activity = paramHDActivityUserCenter;
  }

  /**
   * Primary action opens the user's favorites grid, and secondary action shows their comments.
   */
  @Override
  public final void onPrimaryAction(int paramInt, String paramString)
  {
    Intent localIntent = new Intent(this.activity, HDActivityUserFavoriteGrid.class);
    localIntent.putExtra("uid", paramInt);
    localIntent.putExtra("username", paramString);
    this.activity.startActivity(localIntent);
  }

  @Override
  public final void onSecondaryAction(int paramInt, String paramString)
  {
    UserCommentFragment localUserCommentFragment = new UserCommentFragment();
    Bundle localBundle = new Bundle();
    localBundle.putInt("uid", paramInt);
    localBundle.putString("username", paramString);
    localUserCommentFragment.setArguments(localBundle);
    localUserCommentFragment.setListener(this.activity.editListener);
    // Added to the back stack so that back removes the comment fragment rather than leaving the
    // activity.
    this.activity.getSupportFragmentManager().beginTransaction().add(R.id.page_container, localUserCommentFragment).addToBackStack(null).commit();
  }
}
