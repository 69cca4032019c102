/*
 * Expandable grid for the web chapter list, packed four entries per row. init installs the adapter
 * and group click handler, and setGroups swaps the data and refreshes the adapter.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * 漫画这中选章表格容器
 *
 */
public class ViewDetailGridWeb extends ExpandableListView {
	ArrayList<WebDetailEntry> groups;

	private DetailGridWebAdapter adapter;

	DetailGridWebListener listener;

	public ViewDetailGridWeb(Context context) {
		super(context);
	}

	public ViewDetailGridWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDetailGridWeb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final Object getItem(int groupPosision, int groupItemPosition, int idx) {
		// Four entries per row: row 2, column 1 gives entry 9.
		int id = groupItemPosition * 4 + idx;
		// Returns null when there are no groups or the group has no item list; an index past the
		// list's end throws.
		if (groups == null || groups.get(groupPosision).items == null) {
			return null;
		}
		return groups.get(groupPosision).items.get(id);
	}

	public final void init() {
		adapter = new DetailGridWebAdapter(this);

		setAdapter(adapter);

		setOnGroupClickListener(new DetailGridWebGroupClickListener(this));
	}

	public final void setListener(DetailGridWebListener l) {
		listener = l;
	}

	public final void setGroups(ArrayList<WebDetailEntry> groups) {
		this.groups = groups;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final void expandAll() {
		if (adapter == null)
			return;

		for (int position = 0; position < adapter.getGroupCount(); position++) {
			expandGroup(position);
		}
	}
}
