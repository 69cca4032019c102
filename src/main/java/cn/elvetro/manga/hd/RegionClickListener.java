package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on the tap-region overlay closes it.
 */
final class RegionClickListener implements View.OnClickListener {
	final ViewRegionTips2 view;

	RegionClickListener(ViewRegionTips2 view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.hide();
	}
}
