package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.hd.R;

final class SelectDirectoryClickListener
  implements View.OnClickListener
{
  final HDActivitySelectDirectory activity;

  SelectDirectoryClickListener(HDActivitySelectDirectory activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // The path label opens the dialog for typing a path. The confirm button confirms the current
    // selectedPath. Other ids are ignored.
    switch (view.getId())
    {
    default:
      return;
    case R.id.path:
      HDActivitySelectDirectory.showPathDialog(this.activity);
      return;
    case R.id.confirm:
      HDActivitySelectDirectory.showConfirmDialog(this.activity, this.activity.selectedPath);
    }
  }
}
