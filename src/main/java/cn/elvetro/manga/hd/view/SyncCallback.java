/*
 * Listener for HomeView's update checks: it tracks syncing, stores the check time, adds result
 * titles to userGrid, and reloads when something changed.
 */
package cn.elvetro.manga.hd.view;

import java.util.HashMap;

import cn.elvetro.manga.logic.UpdateListener;

final class SyncCallback
  implements UpdateListener
{
  final HomeView owner;

  SyncCallback(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onStart()
  {
    owner.syncing = true;
  }

  @Override
  public final void onFinish(int checked, int total, boolean changed)
  {
    owner.syncing = false;
    // Example: 10 of 10 checked sets lastSyncTime, so unforced checks wait five minutes; 7 of 10,
    // or 0 of 0, leaves it unchanged.
    if ((checked > 0) && (checked == total))
      owner.lastSyncTime = owner.syncStartTime;
    if ((owner.userGrid != null) && (changed))
      owner.loadUserManga(0);
  }

  @Override
  public final void onResult(HashMap result)
  {
    if (owner.userGrid != null)
    {
      owner.userGrid.addTitlesFromBooks(result);
      owner.userGrid.notifyDataChanged();
    }
  }
}
