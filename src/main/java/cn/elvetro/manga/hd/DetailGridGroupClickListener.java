package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Group headers stay open: a tap on one neither expands nor collapses it.
 */
final class DetailGridGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ViewDetailGrid grid;

	DetailGridGroupClickListener(ViewDetailGrid grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
