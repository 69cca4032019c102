package cn.elvetro.manga.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.service.ServiceControl;
import cn.elvetro.manga.service.ServiceMain;

/**
 * Binds ServiceMain. The service field is filled in later by MangaServiceConnection, so it stays
 * null until the connection arrives.
 */
public final class ServiceBinder {
	public Context context;
	public ServiceControl service;
	public MangaServiceConnection connection;

	/**
	 * Does nothing before bind has run.
	 */
	public final void unbind() {
		if (connection != null)
			context.unbindService(connection);
	}

	/**
	 * A null context is ignored. BIND_AUTO_CREATE creates the service if needed.
	 */
	public final void bind(Context paramContext) {
		if (paramContext != null) {
			context = paramContext;
			Intent localIntent = new Intent(context, ServiceMain.class);
			connection = new MangaServiceConnection(this);
			context.bindService(localIntent, connection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * No-op until bind has set context. The dialog is not cancelable, so a button must be chosen.
	 */
	public final void showExitDialog() {
		if (context != null) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
			localBuilder.setMessage(R.string.exit_confirm);
			localBuilder.setCancelable(false);
			localBuilder.setPositiveButton(R.string.ok,
					new ConfirmClickListener(this));
			localBuilder.setNegativeButton(R.string.cancel,
					new CancelClickListener(this));
			localBuilder.show();
		}
	}
}
