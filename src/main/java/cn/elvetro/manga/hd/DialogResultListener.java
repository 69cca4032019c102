package cn.elvetro.manga.hd;

/**
 * Result of the network-condition dialog shown by DownloadHelper: the dialog id, the item it was
 * shown for and the network level the user accepted.
 */
public interface DialogResultListener {
	void onDialogResult(int dialogId, int itemId, int netCond);

	default void onDialogCancel(int dialogId) {
	}

	default void onDialogDismiss(int itemId) {
	}

	default void showRequestDialog() {
	}
}
