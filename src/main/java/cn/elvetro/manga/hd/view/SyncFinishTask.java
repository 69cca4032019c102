/*
 * Runs on uiHandler after a history sync ends, resetting userGrid's pages whenever the grid still
 * exists. On success, a remote result reloads userGrid with reason 2, and otherwise an unforced
 * update check runs. On failure, an empty grid hides its loading box.
 */
package cn.elvetro.manga.hd.view;

final class SyncFinishTask
  implements Runnable
{
  final SyncStateListener listener;
  final boolean success;
  final boolean fromRemote;

  SyncFinishTask(SyncStateListener syncStateListener, boolean success, boolean fromRemote)
  {
    listener = syncStateListener;
    this.success = success;
    this.fromRemote = fromRemote;
  }

  @Override
  public final void run()
  {
    if (listener.owner.userGrid == null)
      return;
    listener.owner.userGrid.resetPages();
    if (success)
    {
      if (fromRemote)
        listener.owner.loadUserManga(2);
      else
        listener.owner.checkUpdates(false);
      return;
    }
    if (listener.owner.userGrid.getItemCount() == 0)
      listener.owner.userGrid.hideLoadingBox();
  }
}
