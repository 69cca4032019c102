/*
 * Opens the startup activity's initDone when the service connects; disconnects are ignored.
 */
package cn.elvetro.manga.hd.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class StartupServiceConnection
  implements ServiceConnection
{
  final HDActivityStartup startup;

  StartupServiceConnection(HDActivityStartup startup)
  {
    this.startup = startup;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    startup.initDone.open();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
  }
}
