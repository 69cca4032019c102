/*
 * Load callbacks for favoriteGrid, the tab 2 grid. onLoadEnd hides the hint, and onLoadFinish
 * shows the no-history hint when the grid is empty, each only while tab 2 is shown.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;

final class UserGridCallback
  implements GridLoadListener
{
  final HomeView owner;

  UserGridCallback(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onLoadStart()
  {
  }

  @Override
  public final void onLoadEnd()
  {
    if (owner.mode == 2)
      owner.hideHint();
  }

  @Override
  public final void onLoadFinish()
  {
    if ((owner.mode == 2) && (owner.favoriteGrid != null) && (owner.favoriteGrid.getItemCount() == 0))
      owner.showHint(owner.getContext().getString(R.string.home_hint_no_history));
  }
}
