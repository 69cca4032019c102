/*
 * Backs ViewDownloadList's expandable list with a single group titled by list.title. Its children
 * come from items normally and from selectedItems in edit mode. Each row is bound from a
 * DownloadItem: progress appears as counts or formatted sizes depending on displayMode, and the
 * checkbox's meaning changes with edit mode. Row and checkbox listeners are recreated on each bind
 * so they capture the current item. User actions go out through list.listener, which may be null.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import cn.elvetro.manga.hd.view.DownloadItem;
import cn.elvetro.manga.util.SizeFormatter;

/**
 * The chapters of ViewDownloadList under its one group, the manga. Outside edit mode a row's box
 * downloads (ticked) or stops (cleared) its chapter, and a tap on the row asks to read it; in edit
 * mode only the chapters that can be deleted are listed, and their boxes tick them for deletion.
 */
final class DownloadAdapter extends BaseExpandableListAdapter {
	final ViewDownloadList list;
	private final Context context;

	DownloadAdapter(ViewDownloadList list, Context context) {
		this.list = list;
		this.context = context;
	}

	private ArrayList rows() {
		// Edit mode switches the data source, so toggling it changes the child count and every
		// row's content.
		return list.editMode ? list.selectedItems : list.items;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int group) {
		return rows().size();
	}

	@Override
	public Object getGroup(int group) {
		return list.title;
	}

	@Override
	public Object getChild(int group, int child) {
		return rows().get(child);
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.listitemdownloadgroup, parent, false);
		((TextView) view.findViewById(R.id.downloadgroup_title)).setText(list.title);
		return view;
	}

	@Override
	public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.listitemdownload, parent, false);
		final DownloadItem item = (DownloadItem) getChild(group, child);
		// ViewDownloadList.updateProgress finds the row by this tag
		view.setTag("layout_" + item.chapterId);
		((TextView) view.findViewById(R.id.downloaditem_title)).setText(item.title);
		TextView progressText = (TextView) view.findViewById(R.id.textProgess);
		// Display modes 0 and 1 show raw counts such as 3/20 followed by the state text; any other
		// mode shows both sizes formatted by SizeFormatter.
		if (item.displayMode == 0 || item.displayMode == 1)
			progressText.setText(String.format("%d/%d %s", item.downloadedSize, item.totalSize, item.stateText));
		else
			progressText.setText(String.format("%s/%s %s", SizeFormatter.formatFileSize(item.downloadedSize), SizeFormatter.formatFileSize(item.totalSize), item.stateText));
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.view_download_list_progress_bar);
		bar.setMax((int) item.totalSize);
		bar.setProgress((int) item.downloadedSize);

		final CheckBox box = (CheckBox) view.findViewById(R.id.downloaditem_check);
		if (list.editMode) {
			box.setEnabled(true);
			// In edit mode the box mirrors membership in selectedStates, which is keyed by chapter
			// id.
			box.setChecked(list.selectedStates.containsKey(item.chapterId));
		} else {
			// waiting (1) and downloaded (3) chapters can't be started or stopped here
			box.setEnabled(item.state != 1 && item.state != 3);
			// States 2 and 3 show ticked; every other state shows cleared.
			box.setChecked(item.state == 2 || item.state == 3);
		}
		// A new listener on each bind captures this row's item and box; a shared one would act on
		// the chapter a recycled row showed before.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when this runs, so isChecked gives the state after
				// the tap.
				if (list.editMode) {
					if (box.isChecked())
						list.selectedStates.put(item.chapterId, Boolean.TRUE);
					else
						list.selectedStates.remove(item.chapterId);
					if (list.listener != null)
						list.listener.onCountChanged(list.selectedStates.size());
				} else if (!box.isChecked()) {
					// Clearing the box outside edit mode reports the chapter through
					// onItemFinished.
					if (list.listener != null)
						list.listener.onItemFinished(item.chapterId);
				} else if (item.state == 100) {
					// still stopping
					box.setChecked(false);
				} else if (list.listener != null) {
					list.listener.onItemAction(item.chapterId);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a row tap goes through the box: it toggles the box and runs the box
				// listener above, so both paths update selectedStates in the same way.
				if (list.editMode)
					box.performClick();
				else if (list.listener != null)
					list.listener.onDownloadRequested(item.chapterId, item.state, item.title, item.url);
			}
		});
		return view;
	}
}
