package cn.elvetro.manga.hd.view;

import android.content.Intent;

import cn.elvetro.manga.util.CompatAsyncTask;

final class StartupTask extends CompatAsyncTask
{
  final HDActivityStartup activity;

  StartupTask(HDActivityStartup paramHDActivityStartup)
  {
    this.activity = paramHDActivityStartup;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    HDActivityStartup.runStartup(this.activity);
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    // Starts the main screen and finishes this one, so back never returns to startup.
    paramObject = new Intent(this.activity, HDActivityMain.class);
    ((Intent)paramObject).setFlags(335544320);
    this.activity.startActivity((Intent)paramObject);
    this.activity.finish();
  }
}
