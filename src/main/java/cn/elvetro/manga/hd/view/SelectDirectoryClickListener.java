package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;

final class SelectDirectoryClickListener
  implements View.OnClickListener
{
  final HDActivitySelectDirectory activity;

  SelectDirectoryClickListener(HDActivitySelectDirectory paramHDActivitySelectDirectory)
  {
    this.activity = paramHDActivitySelectDirectory;
  }

  @Override
  public final void onClick(View paramView)
  {
    // change_button refreshes the listing. ok_button confirms the current selectedPath. Other ids
    // are ignored.
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.change_button:
      HDActivitySelectDirectory.refresh(this.activity);
      return;
    case R.id.ok_button:
      HDActivitySelectDirectory.selectPath(this.activity, this.activity.selectedPath);
    }
  }
}
