/*
 * Lays out ViewDetailGrid's groups as an expandable list whose children are rows, not chapters.
 * Each row holds a resource-defined number of buttons, and chapter i of a group sits in row i /
 * columns, column i % columns. All buttons share one DetailChapterClickListener and carry the
 * chapter kind as their tag. Styling goes through ViewDetailGrid.styleButton, so a button looks
 * the same after a tap as after a rebind.
 */
package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The chapter grid: each group (DetailItem) shows its title and summary, and its chapters
 * (DetailTaskInfo) in rows of buttons tagged with the chapter id.
 */
final class DetailGridAdapter extends BaseExpandableListAdapter {
	final ViewDetailGrid grid;
	private final DetailChapterClickListener clickListener;

	DetailGridAdapter(ViewDetailGrid grid) {
		this.grid = grid;
		clickListener = new DetailChapterClickListener(grid);
	}

	private int columns() {
		// Read from resources on each call, so the count can follow the device configuration.
		return grid.getResources().getInteger(R.integer.hd_detail_chapter_columns);
	}

	private ArrayList items(int group) {
		return ((DetailItem) grid.groups.get(group)).items;
	}

	@Override
	public final int getGroupCount() {
		return grid.groups == null ? 0 : grid.groups.size();
	}

	@Override
	public final int getChildrenCount(int group) {
		// Ceiling division: with 4 columns, 10 chapters give (10 + 3) / 4 = 3 rows, and the last
		// row holds 2 buttons.
		return (items(group).size() + columns() - 1) / columns();
	}

	@Override
	public final Object getGroup(int group) {
		return grid.groups.get(group);
	}

	@Override
	public final Object getChild(int group, int row) {
		// A row stands for its first chapter, at index row * columns.
		return items(group).get(row * columns());
	}

	@Override
	public final long getGroupId(int group) {
		return group;
	}

	@Override
	public final long getChildId(int group, int row) {
		return row;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(grid.getContext()).inflate(R.layout.pad_texts_group_layout, parent, false);
		}
		DetailItem item = (DetailItem) grid.groups.get(group);
		((TextView) view.findViewById(R.id.text1)).setText(item.title);
		((TextView) view.findViewById(R.id.text2)).setText(item.summary);
		return view;
	}

	@Override
	public final View getChildView(int group, int row, boolean last, View view, ViewGroup parent) {
		int columns = columns();
		ViewGroup rowView = (ViewGroup) view;
		if (rowView == null) {
			rowView = (ViewGroup) LayoutInflater.from(grid.getContext()).inflate(R.layout.pad_texts_row_layout, parent, false);
			// A fresh row gets one button per column; a recycled row is reused with the buttons it
			// already has.
			for (int i = 0; i < columns; i++) {
				rowView.addView(LayoutInflater.from(grid.getContext()).inflate(R.layout.pad_texts_button_layout, rowView, false));
			}
		}
		ArrayList items = items(group);
		for (int i = 0; i < columns; i++) {
			Button button = (Button) rowView.getChildAt(i);
			// Example: with 4 columns, row 2 covers chapter indexes 8 to 11.
			int index = row * columns + i;
			if (index < items.size()) {
				DetailTaskInfo task = (DetailTaskInfo) items.get(index);
				button.setVisibility(View.VISIBLE);
				button.setText(task.name);
				// The tag is rewritten on every bind because a recycled button moves between
				// chapters, and the shared click listener reads it to know which chapter was
				// tapped.
				button.setTag(Integer.valueOf(task.kind));
				button.setOnClickListener(clickListener);
				ViewDetailGrid.styleButton(grid, task.kind, button);
			} else {
				// keeps its place, so the last row lines up with the others
				button.setVisibility(View.INVISIBLE);
			}
		}
		return rowView;
	}

	@Override
	public final boolean isChildSelectable(int group, int row) {
		// Rows themselves are not selectable; taps are handled by their buttons.
		return false;
	}
}
