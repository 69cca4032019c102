package cn.elvetro.manga.hd;

final class DetailChoiceCallback implements uw {
	final ActivityDetail activity;
	
	DetailChoiceCallback(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismissed() {
		// only activate button
		activity.downloadButton.setEnabled(true);
	}

	@Override
	public final void onItemSelected(int index) {
    // Indexes beyond modeIndexes are ignored and leave the download button as it was.
    if (index < ActivityDetail.modeIndexes.length) {
    	int oldIndex = activity.detailGrid.getMode();
    	// The grid is rebuilt only when the chosen mode differs from the current one.
    	if (ActivityDetail.modeIndexes[index] != oldIndex) {
    		activity.detailGrid.setMode(ActivityDetail.modeIndexes[index]);
    		activity.detailGrid.rebuild();
    	}

      DownloadHelper.startDownload(activity, DownloadHelper.defaultMode, 0, false, activity);
      activity.downloadButton.setEnabled(true);
    }
	}

	@Override
	public final void onCanceled() {
		// only activate button
		activity.downloadButton.setEnabled(true);
	}
}
