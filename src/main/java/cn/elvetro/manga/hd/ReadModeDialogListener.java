package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.elvetro.manga.logic.AppPreferences;

/**
 * OK in the local reader's reading-mode dialog stores the choices for this manga (paged mode in
 * the high nibble, direction in the low one; the vertical direction globally) and rebuilds the
 * reader at the current page.
 */
final class ReadModeDialogListener implements DialogInterface.OnClickListener {
	final ActivityLocalReader reader;
	final CheckBox vertRtlBox;
	final CheckBox directionBox;
	final CheckBox pageModeBox;

	ReadModeDialogListener(ActivityLocalReader reader, CheckBox vertRtlBox, CheckBox directionBox,
			CheckBox pageModeBox) {
		this.reader = reader;
		this.vertRtlBox = vertRtlBox;
		this.directionBox = directionBox;
		this.pageModeBox = pageModeBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			reader.readMode = (pageModeBox.isChecked() ? 0x10 : 0) | (directionBox.isChecked() ? 2 : 1);
			AppPreferences.setConfigValue(reader.mangaPath, String.valueOf(reader.readMode));
			if (reader.orientation != 2)
				AppPreferences.setVertReadingRtlLocal(reader, vertRtlBox.isChecked());
			reader.setupReader(false);
		}
		dialog.dismiss();
	}
}
