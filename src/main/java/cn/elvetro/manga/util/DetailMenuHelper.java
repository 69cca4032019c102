/*
 * A static show call lists four labels in a dialog and passes a new helper, bound to that detail
 * screen, as the click listener. onClick maps the tapped index back to one of the screen's
 * methods, so the label order in show and the branch order in onClick must change together.
 */
package cn.elvetro.manga.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.elvetro.manga.hd.ActivityDetail;
import cn.elvetro.manga.hd.R;

/**
 * The detail screen's menu: reload the manga, or open its comments, contributors or ratings.
 */
public final class DetailMenuHelper implements DialogInterface.OnClickListener {
	private final ActivityDetail detail;

	private DetailMenuHelper(ActivityDetail detail) {
		this.detail = detail;
	}

	public static void show(ActivityDetail detail) {
		String[] items = { detail.getString(R.string.btn_reload), detail.getString(R.string.no_reander_info),
				detail.getString(R.string.no_hot_info), detail.getString(R.string.Score) };
		new AlertDialog.Builder(detail).setItems(items, new DetailMenuHelper(detail)).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 3, and any index past 2, lands on the score branch.
		if (which == 0)
			detail.refresh();
		else if (which == 1)
			detail.onReaderNumClick();
		else if (which == 2)
			detail.onHotNumClick();
		else
			detail.onScoreClick();
	}
}
