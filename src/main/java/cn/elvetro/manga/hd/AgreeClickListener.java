package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.CheckBox;

/**
 * The text beside the exit dialog's check box ticks or clears it, as the box itself does.
 */
final class AgreeClickListener implements View.OnClickListener {
	final ActivityMain activity;
	final CheckBox checkBox;

	AgreeClickListener(ActivityMain activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View v) {
		checkBox.toggle();
	}
}
