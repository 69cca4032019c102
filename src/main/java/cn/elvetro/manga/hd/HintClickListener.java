package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.util.SettingsLauncher;

/**
 * The status box's hint (check the network) opens the system's network settings.
 */
final class HintClickListener implements View.OnClickListener {
	final ViewDownloadStatusBox box;

	HintClickListener(ViewDownloadStatusBox box) {
		this.box = box;
	}

	@Override
	public final void onClick(View v) {
		SettingsLauncher.open(box.getContext());
	}
}
