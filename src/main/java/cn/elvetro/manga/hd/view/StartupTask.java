/*
 * Runs the startup work off the main thread and then launches the main screen. Flag value
 * 335544320 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TOP. The startup activity
 * finishes afterwards, so Back does not return to it.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;

import cn.elvetro.manga.util.CompatAsyncTask;

final class StartupTask extends CompatAsyncTask
{
  final HDActivityStartup activity;

  StartupTask(HDActivityStartup activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    HDActivityStartup.runStartup(this.activity);
    return null;
  }

  @Override
  protected final void onPostExecute(Object intent)
  {
    // The result parameter is ignored and reused as the Intent variable.
    intent = new Intent(this.activity, HDActivityMain.class);
    ((Intent)intent).setFlags(335544320);
    this.activity.startActivity((Intent)intent);
    this.activity.finish();
  }
}
