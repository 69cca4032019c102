/*
 * Follows one userGrid load started by HomeView.loadUserManga, carrying that call's stamp and
 * reason. onLoadFinish drops superseded loads, updates itemCount and the count label, and forwards
 * unsyncedCount. Then, by reason, it shows the empty hint, starts a forced update check, or
 * reports the list and requests a sync.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.StatReporter;
import cn.elvetro.manga.logic.UserSessionManager;

final class LoadCallback
  implements GridLoadListener
{
  final HomeView owner;
  long stamp;
  /**
   * The reason passed to loadUserManga (0, 1 or 2), not a tab index.
   */
  int mode;

  public LoadCallback(HomeView homeView, long stamp, int mode)
  {
    owner = homeView;
    this.stamp = stamp;
    this.mode = mode;
  }

  @Override
  public final void onLoadStart()
  {
  }

  @Override
  public final void onLoadEnd()
  {
    // Hides the hint only while tab 0 is shown, so other tabs keep theirs.
    if (owner.mode == 0)
      owner.hideHint();
  }

  @Override
  public final void onLoadFinish()
  {
    // Ignore results of a load that has since been superseded.
    if ((stamp != owner.loadStamp) || (owner.userGrid == null))
      return;
    owner.itemCount = owner.userGrid.getItemCount();
    owner.showCount(owner.itemCount);
    if ((owner.unsyncedCount > 0) && (owner.countListener != null))
      owner.countListener.onCountChanged(owner.unsyncedCount);
    if (mode == 0)
    {
      if ((owner.mode == 0) && (owner.itemCount == 0))
        owner.showHint(owner.getContext().getString(R.string.home_hint_no_favorites));
      return;
    }
    if (mode == 2)
    {
      if (owner.itemCount > 0)
        owner.checkUpdates(true);
      else if (owner.mode == 0)
        owner.showHint(owner.getContext().getString(R.string.home_hint_no_favorites));
      return;
    }
    if (mode == 1)
    {
      StatReporter.reportFavoriteList(owner.userGrid.getItemIds(), owner.getContext());
      if (UserSessionManager.getInstance().isLoggedIn())
      {
        // Logged in with an empty list, it asks for the next page and then requests a sync, whose
        // result returns through SyncStateListener.
        if (owner.itemCount == 0)
          owner.userGrid.loadNextPage();
        HistorySyncManager.getInstance().requestSync();
        return;
      }
      // When logged out no sync happens, so the loaded ids are checked for updates directly.
      if (owner.itemCount > 0)
        owner.checkUpdates(true);
      else if (owner.mode == 0)
        owner.showHint(owner.getContext().getString(R.string.home_hint_no_favorites));
    }
  }
}
