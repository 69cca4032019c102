package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The groups of a ViewDetailGridWeb stay open: a tap on a group header does nothing.
 */
final class DetailGridWebGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ViewDetailGridWeb grid;

	DetailGridWebGroupClickListener(ViewDetailGridWeb grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
