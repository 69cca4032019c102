package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.NetworkState;

/**
 * Network-condition check before reading or downloading. The accepted condition is the lowest
 * network type (NetworkState: 1 mobile ... 5 Wi-Fi) allowed to load; it comes from the settings
 * (reading or downloading on mobile networks). When the current network is at least that good,
 * the listener gets the result at once; on a slower network a dialog asks whether to go on over
 * it for this time (for a download, the accepted type is lowered until the download worker
 * ends). With no network at all the result is given at once only when force is set (downloaded
 * chapters read without a network).
 */
public final class DownloadHelper {
	public static final int DIALOG_READ = 1;
	public static final int DIALOG_DOWNLOAD = 2;

	private DownloadHelper() {
	}

	public static void show(Context context, final int dialogId, final int itemId, boolean force,
			final DialogResultListener listener) {
		final int accepted = dialogId == DIALOG_READ ? AppPreferences.getMobNetworkOnLineType(context)
				: AppPreferences.getInstance().getMobNetworkDownloadType(context);
		int current = NetworkState.getInstance().getNetworkType();
		if (current >= accepted || (current == 0 && force)) {
			if (listener != null)
				listener.onDialogResult(dialogId, itemId, accepted);
			return;
		}
		if (current == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.bookStoreTipsTitle);
			builder.setMessage(R.string.book_err_nonet);
			builder.setPositiveButton(R.string.set_network, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null)
						listener.showRequestDialog();
				}
			});
			builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null)
						listener.onDialogCancel(dialogId);
				}
			});
			showBuilt(builder, dialogId, itemId, listener);
			return;
		}
		final int allowed = current;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.bookStoreTipsTitle);
		builder.setMessage(R.string.download_chapters_network_warning);
		builder.setPositiveButton(R.string.sure_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// this time only: the download worker resets it when it ends
				if (dialogId == DIALOG_DOWNLOAD)
					AppPreferences.getInstance().setNetworkDownloadType(allowed);
				if (listener != null)
					listener.onDialogResult(dialogId, itemId, allowed);
			}
		});
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onDialogCancel(dialogId);
			}
		});
		showBuilt(builder, dialogId, itemId, listener);
	}

	private static void showBuilt(AlertDialog.Builder builder, final int dialogId, final int itemId,
			final DialogResultListener listener) {
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onDialogCancel(dialogId);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null)
					listener.onDialogDismiss(itemId);
			}
		});
		dialog.show();
	}
}
