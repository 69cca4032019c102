/*
 * Adapts a ViewDetailGridWeb's WebDetailEntry groups to an expandable list built in code, with no
 * layout files. A group header is a padded TextView, and each child is a row of four equal-weight
 * cells. Chapters are fetched through grid.getItem(group, row, column). Each filled cell gets its
 * own click listener, which passes its chapter to grid.listener after checking it for null at tap
 * time.
 */
package cn.elvetro.manga.hd;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.MangaDetailChapter;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * A ViewDetailGridWeb's groups (their title) and their chapters, four to a row; a tapped chapter
 * goes to the grid's listener.
 */
final class DetailGridWebAdapter extends BaseExpandableListAdapter {
	final ViewDetailGridWeb grid;

	DetailGridWebAdapter(ViewDetailGridWeb grid) {
		this.grid = grid;
	}

	@Override
	public final int getGroupCount() {
		return grid.groups == null ? 0 : grid.groups.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Four chapters per row, rounded up: 9 chapters give (9 + 3) / 4 = 3 rows.
		return (grid.groups.get(groupPosition).items.size() + 3) / 4;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return grid.groups.get(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// A row is represented by its first cell, column 0.
		return grid.getItem(groupPosition, childPosition, 0);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are positions, which shift when the groups change, so they are not declared stable.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = (TextView) convertView;
		if (title == null) {
			title = new TextView(parent.getContext());
			// Padding is given in dp and converted to pixels, so header spacing scales with screen
			// density.
			int p = DisplayUtils.dipToPx(10, parent.getContext());
			title.setPadding(p, p, p, p);
			title.setTextSize(16);
			title.setTextColor(0xff222222);
		}
		WebDetailEntry entry = grid.groups.get(groupPosition);
		// A missing subtitle shows the title alone; otherwise two spaces separate the title and
		// subtitle.
		title.setText(entry.subtitle == null ? entry.title : entry.title + "  " + entry.subtitle);
		return title;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(parent.getContext());
			int p = DisplayUtils.dipToPx(4, parent.getContext());
			row.setPadding(p, p, p, p);
			for (int i = 0; i < 4; i++) {
				TextView cell = new TextView(parent.getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(p, 2 * p, p, 2 * p);
				cell.setSingleLine(true);
				cell.setTextColor(0xff3d7bd9);
				// Zero width with weight 1 splits the row evenly among the four cells, whatever
				// their text.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(p, 0, p, 0);
				row.addView(cell, lp);
			}
		}
		int count = grid.groups.get(groupPosition).items.size();
		for (int i = 0; i < 4; i++) {
			TextView cell = (TextView) row.getChildAt(i);
			// Example: in a 9-chapter group, row 2 fills only column 0, with index 8; columns 1 to
			// 3 take the empty branch.
			if (childPosition * 4 + i < count) {
				// Final so that the anonymous listener below captures this cell's chapter at bind
				// time.
				final MangaDetailChapter chapter = (MangaDetailChapter) grid.getItem(groupPosition, childPosition, i);
				cell.setText(chapter.name);
				cell.setBackgroundColor(0xffe8eef8);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (grid.listener != null)
							grid.listener.onChapterClick(chapter);
					}
				});
			} else {
				// A recycled cell is emptied and loses its listener, so a blank cell neither shows
				// nor opens a chapter from an earlier bind; colour 0 is fully transparent.
				cell.setText("");
				cell.setBackgroundColor(0);
				cell.setOnClickListener(null);
			}
		}
		return row;
	}
}
