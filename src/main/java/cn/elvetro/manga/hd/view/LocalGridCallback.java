/*
 * Load callbacks for localGrid. On finish it shows the no-local-dirs hint when no local manga
 * directory is saved in preferences (a null or empty set). onLoadEnd hides the hint only on tab 3.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import java.util.Set;

import cn.elvetro.manga.logic.AppPreferences;

final class LocalGridCallback
  implements GridLoadListener
{
  final HomeView owner;

  LocalGridCallback(HomeView homeView)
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
    if (owner.mode == 3)
      owner.hideHint();
  }

  @Override
  public final void onLoadFinish()
  {
    Set dirs = AppPreferences.getInstance().getLocalMangaDirs();
    if ((dirs == null) || (dirs.isEmpty()))
      owner.showHint(owner.getContext().getString(R.string.home_hint_no_local_dirs));
  }
}
