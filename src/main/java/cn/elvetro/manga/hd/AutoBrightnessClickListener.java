package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The "auto" box switches between system brightness and the stored level.
 */
final class AutoBrightnessClickListener implements View.OnClickListener {
	final ViewBrightnessControl view;

	AutoBrightnessClickListener(ViewBrightnessControl view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (view.autoCheckBox != null)
			view.setUseSysBrightness(view.autoCheckBox.isChecked());
	}
}
