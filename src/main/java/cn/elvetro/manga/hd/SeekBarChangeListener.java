package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.SeekBar;

/**
 * The reader menu's page bar: while dragged it shows the page number, and the page where it is
 * let go is handed to the menu listener.
 */
final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final ViewReaderMenu menu;

	SeekBarChangeListener(ViewReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && menu.pageText != null) {
			menu.pageText.setText((progress + 1) + "/" + (seekBar.getMax() + 1));
			menu.pageText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (menu.pageText != null)
			menu.pageText.setVisibility(View.GONE);
		if (menu.menuListener != null)
			menu.menuListener.onSelected(seekBar.getProgress());
	}
}
