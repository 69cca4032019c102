/*
 * Loads the home page off the main thread for HDViewMangaHome: onPreExecute clears the content and
 * shows loading, doInBackground fetches the recommendations, and onPostExecute hides loading and
 * either shows the error box or adds banners and sections.
 */
package cn.elvetro.manga.hd.view;

import android.os.SystemClock;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.HomePage;
import cn.elvetro.manga.util.CompatAsyncTask;

final class LoadHomeTask extends CompatAsyncTask
{
  final HDViewMangaHome mangaHome;

  LoadHomeTask(HDViewMangaHome home)
  {
    mangaHome = home;
  }

  private HomePage fetchHome()
  {
    long startTime = SystemClock.elapsedRealtime();
    HomePage page = new ApiClient().getHdRecom();
    // after a retry, keep the loading state visible for at least one second
    if (mangaHome.retrying)
    {
      // A request finishing in 300 ms sleeps 700 ms more; an interrupt just ends the wait early.
      long elapsed = Math.abs(SystemClock.elapsedRealtime() - startTime);
      if (elapsed < 1000L)
      {
        try
        {
          Thread.sleep(1000L - elapsed);
        }
        catch (InterruptedException e)
        {
        }
      }
      // Cleared on the background thread so only the load started by a retry is padded.
      mangaHome.retrying = false;
    }
    return page;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return fetchHome();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    HomePage page = (HomePage)result;
    if (mangaHome.loadingBox != null)
      mangaHome.loadingBox.hideLoading();
    // A null page or a nonzero return code counts as failure; the loadingBox checks cover a view
    // released while the task ran.
    if ((page == null) || (page.returnCode != 0))
    {
      if (mangaHome.loadingBox == null)
        return;
      mangaHome.loadingBox.showError();
      return;
    }
    if (page.banners != null)
      mangaHome.addBanners(page.banners);
    if (page.groups == null)
      return;
    mangaHome.addSections(page.groups);
  }

  @Override
  protected final void onPreExecute()
  {
    if (mangaHome.content != null)
      mangaHome.content.removeAllViews();
    if (mangaHome.loadingBox != null)
      mangaHome.loadingBox.showLoading();
    mangaHome.lastLoadTime = SystemClock.elapsedRealtime();
  }
}
