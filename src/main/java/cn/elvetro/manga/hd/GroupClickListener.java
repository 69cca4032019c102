package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The one group of ViewDownloadList is the manga; a tap on it does not fold its chapters away.
 */
final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ViewDownloadList list;

	GroupClickListener(ViewDownloadList list) {
		this.list = list;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		return true;
	}
}
