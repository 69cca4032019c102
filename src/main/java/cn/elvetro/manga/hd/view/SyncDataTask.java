/*
 * Posted by SyncStateListener to run on uiHandler. It adds a synced history map's titles to
 * userGrid and refreshes the count, doing nothing once release has nulled userGrid.
 */
package cn.elvetro.manga.hd.view;

import java.util.HashMap;

final class SyncDataTask
  implements Runnable
{
  final SyncStateListener listener;
  final HashMap data;

  SyncDataTask(SyncStateListener syncStateListener, HashMap map)
  {
    listener = syncStateListener;
    data = map;
  }

  @Override
  public final void run()
  {
    if (listener.owner.userGrid != null)
    {
      listener.owner.userGrid.addTitles(data);
      listener.owner.userGrid.notifyDataChanged();
      listener.owner.showCount(listener.owner.userGrid.getItemCount());
    }
  }
}
