/*
 * Binds a Context to ServiceMain and exposes the connected controller. bind creates a
 * MangaServiceConnection, which fills service once the connection completes. unbind and
 * showExitDialog rely on the context that bind stored. The exit dialog's OK button disables the
 * service through ConfirmClickListener, and Cancel only closes the dialog.
 */
package cn.elvetro.manga.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.service.ServiceControl;
import cn.elvetro.manga.service.ServiceMain;

public final class ServiceBinder {
	public Context context;
	public ServiceControl service;
	public MangaServiceConnection connection;

	/**
	 * Does nothing unless bind has run, because connection is set only there.
	 */
	public final void unbind() {
		if (connection != null)
			context.unbindService(connection);
	}

	/**
	 * A null ctx leaves every field unchanged and binds nothing. BIND_AUTO_CREATE starts the
	 * service if it is not already running.
	 */
	public final void bind(Context ctx) {
		if (ctx != null) {
			context = ctx;
			Intent intent = new Intent(context, ServiceMain.class);
			connection = new MangaServiceConnection(this);
			context.bindService(intent, connection,
					Context.BIND_AUTO_CREATE);
		}
	}

	public final void showExitDialog() {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.exit_confirm);
			// With cancelable set to false, the back key cannot dismiss the dialog; only the two
			// buttons close it.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok,
					new ConfirmClickListener(this));
			builder.setNegativeButton(R.string.cancel,
					new CancelClickListener(this));
			builder.show();
		}
	}
}
