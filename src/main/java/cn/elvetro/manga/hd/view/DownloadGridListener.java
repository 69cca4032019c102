/*
 * Handles downloadGrid load events, but only while HomeView shows tab 1: it hides the hint when
 * loading finishes and shows the no-downloads hint when the count is zero.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;

final class DownloadGridListener
  implements DownloadCountListener
{
  final HomeView owner;

  DownloadGridListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onLoadFinished()
  {
    if (owner.mode == 1)
      owner.hideHint();
  }

  @Override
  public final void onCountReady(int count)
  {
    if ((count == 0) && (owner.mode == 1))
      owner.showHint(owner.getContext().getString(R.string.home_hint_no_downloads));
  }
}
