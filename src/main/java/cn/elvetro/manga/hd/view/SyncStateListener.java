/*
 * Registered with HistorySyncManager by HomeView. It posts map updates and sync-state changes to
 * HomeView's uiHandler as SyncDataTask and SyncFinishTask, so grid work runs on that handler's
 * thread. Events that arrive while uiHandler is null are dropped, and running-state changes are
 * ignored.
 */
package cn.elvetro.manga.hd.view;

import java.util.HashMap;

import cn.elvetro.manga.logic.HistoryListener;

final class SyncStateListener
  implements HistoryListener
{
  final HomeView owner;

  SyncStateListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onHistoryMapUpdated(HashMap map)
  {
    if (owner.uiHandler != null)
      owner.uiHandler.post(new SyncDataTask(this, map));
  }

  @Override
  public final void onRunningChanged(boolean running)
  {
  }

  @Override
  public final void onSyncStateChanged(boolean success, boolean fromRemote)
  {
    if (owner.uiHandler != null)
      owner.uiHandler.post(new SyncFinishTask(this, success, fromRemote));
  }
}
