/*
 * Delayed job HomeView posts on becoming visible; it reloads whichever tab is shown when it runs.
 */
package cn.elvetro.manga.hd.view;

final class RefreshTask
  implements Runnable
{
  final HomeView owner;

  RefreshTask(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void run()
  {
    owner.reloadCurrentMode();
  }
}
