package cn.elvetro.manga.hd;

/**
 * Outcome of a BatchDownloadDialog: the row chosen, or the dialog cancelled or dismissed.
 */
public interface ChoiceDialogListener {
	void onCancel();

	void onChoose(int index);

	void onDismiss();
}
