/*
 * Reacts to the detail screen's choice dialog; dismiss and cancel only re-enable the download
 * button.
 */
package cn.elvetro.manga.hd;

final class DetailChoiceCallback implements ChoiceDialogListener {
	final ActivityDetail activity;
	
	DetailChoiceCallback(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		// only activate button
		activity.downloadButton.setEnabled(true);
	}

	@Override
	public final void onChoose(int index) {
    // An index at or beyond the length of modeIndexes is ignored entirely.
    if (index < ActivityDetail.modeIndexes.length) {
    	int oldIndex = activity.detailGrid.getQuality();
    	// The grid is redrawn only when the chosen quality differs from the current one. After
    	// that, DownloadHelper shows its download dialog and the button is re-enabled.
    	if (ActivityDetail.modeIndexes[index] != oldIndex) {
    		activity.detailGrid.setQuality(ActivityDetail.modeIndexes[index]);
    		activity.detailGrid.notifyDataChanged();
    	}

      DownloadHelper.show(activity, DownloadHelper.DIALOG_DOWNLOAD, 0, false, activity);
      activity.downloadButton.setEnabled(true);
    }
	}

	@Override
	public final void onCancel() {
		// only activate button
		activity.downloadButton.setEnabled(true);
	}
}
