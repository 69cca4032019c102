package cn.elvetro.manga.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppUpdateResult;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.util.NetworkContent;

/**
 * Asks the update server whether a newer version of the app exists. A newer one is offered in a
 * dialog with its notes, and accepting opens its download address. A check the user asked for
 * (not silent) also says when the app is up to date or the server could not be reached.
 */
public final class UpdateChecker {
	private Activity activity;
	private CheckTask task;

	public final void check(Activity activity, boolean silent) {
		release();
		this.activity = activity;
		task = new CheckTask(silent);
		task.executeCompat(new Void[0]);
	}

	public final void release() {
		if (task != null)
			task.cancel(true);
		task = null;
		activity = null;
	}

	final void showResult(AppUpdateResult result, boolean silent) {
		if (activity == null || activity.isFinishing())
			return;
		if (result == null) {
			if (!silent)
				Toast.makeText(activity, R.string.network_breakdown, Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.info.versionCode <= StatManager.getInstance().getVersionCode()) {
			if (!silent)
				Toast.makeText(activity, R.string.app_update_latest, Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder notes = new StringBuilder();
		if (result.info.details != null) {
			for (String line : result.info.details)
				notes.append(line).append('\n');
		}
		final String url = result.info.url;
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.app_update_found, result.info.versionName))
				.setMessage(notes.toString())
				.setPositiveButton(R.string.sure_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity != null) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							} catch (RuntimeException e) {
							}
						}
					}
				})
				.setNegativeButton(R.string.cancel_btn, null)
				.show();
	}

	private final class CheckTask extends CompatAsyncTask {
		private final boolean silent;

		CheckTask(boolean silent) {
			this.silent = silent;
		}

		@Override
		protected Object doInBackground(Object... params) {
			String text = NetworkContent.httpGetText(AppPaths.getUpdateCheckUrl(silent), "UTF-8");
			return text == null || text.length() == 0 ? null : AppUpdateResult.parse(text);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (!isCancelled())
				showResult((AppUpdateResult) result, silent);
		}
	}
}
