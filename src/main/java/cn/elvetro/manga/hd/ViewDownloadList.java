/*
 * Keeps a list of DownloadItem rows inside an ExpandableListView and mirrors download states, byte
 * or count progress and an edit-mode selection onto them. The adapter is created only by init, so
 * init must run before setItemState, updateStatus, refresh, toggleEditMode or removeAll, which all
 * call it directly; clearItems sets the adapter back to null. Items are looked up by chapterId
 * with a linear scan. The selection lives in two places: selectedItems holds DownloadItem objects,
 * while selectedStates maps chapterId to Boolean and is the only source for getSelectedIds.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import cn.elvetro.manga.hd.view.DownloadItem;
import cn.elvetro.manga.util.SizeFormatter;

public class ViewDownloadList extends ExpandableListView {

	/**
	 * When false, updateProgress still stores the new numbers on the item but leaves the row's
	 * views untouched.
	 */
	private boolean showProgress;

	public ViewDownloadList(Context context) {
		super(context);
	}

	public ViewDownloadList(Context context, AttributeSet attr) {
		super(context, attr);
	}

	DownloadListListener listener = null;
	ArrayList items = new ArrayList();
	/**
	 * Keys are Integer chapterIds; entries get here only through updateSelection.
	 */
	HashMap selectedStates = new HashMap();
	ArrayList selectedItems = new ArrayList();
	private DownloadAdapter adapter;
	boolean editMode = false;
	String title = "";

	/**
	 * Returns the first item whose chapterId matches, or null; with duplicate chapterIds the later
	 * items are never found.
	 */
	private DownloadItem findItem(int id) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((DownloadItem) items.get(i)).chapterId == id) {
					return (DownloadItem) items.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * An unknown id yields 0.
	 */
	public final int getItemState(int id) {
		DownloadItem item = findItem(id);
		if (item != null)
			return item.state;
		else
			return 0;
	}

	public final void updateSelection() {
		// Copies each selected item's chapterId into selectedStates; existing map entries are kept
		// and none are removed here.
		if (selectedItems != null && selectedItems.size() > 0) {
			for (int i = 0; i < selectedItems.size(); i++) {
				DownloadItem item = (DownloadItem) selectedItems.get(i);
				selectedStates.put(Integer.valueOf(item.chapterId), Boolean.valueOf(true));
			}
		}

		if (this.listener != null)
			this.listener.onCountChanged(selectedItems.size());
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	public final void setItemState(int id, int state) {
		DownloadItem item = findItem(id);
		if (item != null) {
			item.setState(state);
			adapter.notifyDataSetChanged();
		}
	}

	public final void addItem(int mid, int chapterId, int type, int state, int chapter, String title, String localTitle, String thumbnailUrl, int pages) {
		DownloadItem item = new DownloadItem(getContext(), mid, chapterId, type, state, chapter, title, localTitle, thumbnailUrl, pages);
		// Adding does not notify the adapter, so the new row appears only after refresh or another
		// notifying call.
		items.add(item);
	}

	public final void updateProgress(int id, long total, long progress, int progressType) {
		DownloadItem item = findItem(id);
		if (item != null) {
			// Any progress report forces the item into state 2, whatever state it had.
			item.setState(2);
			item.totalSize = total;
			item.downloadedSize = progress;
			item.displayMode = progressType;
			if (showProgress) {
				// Rows are tagged "layout_" plus the chapterId, so chapter 42 is found as
				// "layout_42"; a row that is not currently laid out returns null and is skipped.
				View childView = findViewWithTag("layout_" + item.chapterId);
				if (childView != null) {
					RelativeLayout layout = (RelativeLayout) childView;
					TextView textView = (TextView) layout.findViewById(R.id.textProgess);
					if (textView != null) {
						String text;

						// types 0 and 1 count items, the others count bytes
						if (item.displayMode == 0 || item.displayMode == 1)
							text = String.format("%d/%d %s", item.downloadedSize, item.totalSize, item.stateText);
						else
							text = String.format("%s/%s %s", SizeFormatter.formatFileSize(item.downloadedSize), SizeFormatter.formatFileSize(item.totalSize), item.stateText);

						textView.setText(text);

						ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.view_download_list_progress_bar);
						if (progressBar != null) {
							progressBar.setMax((int) item.totalSize);
							// A finished download fills the primary bar with the secondary
							// cleared; while in flight the downloaded amount shows as secondary
							// progress and primary stays 0, e.g. total 200 and downloaded 50 give
							// secondary 50, progress 0.
							if (item.totalSize == item.downloadedSize) {
								progressBar.setSecondaryProgress(0);
								progressBar.setProgress((int) item.downloadedSize);
							} else {
								progressBar.setSecondaryProgress((int) item.downloadedSize);
								progressBar.setProgress(0);
							}
						}
					}
				}
			}
		}
	}

	public final void setListener(DownloadListListener listener) {
		this.listener = listener;
	}

	public final void init(String title) {
		this.title = title;
		this.adapter = new DownloadAdapter(this, this.getContext());
		setAdapter(adapter);
		setOnGroupClickListener(new GroupClickListener(this));
	}

	public final void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public final void clearItems() {
		// Only the adapter reference, items and selectedItems are reset; selectedStates keeps its
		// entries.
		adapter = null;
		items.clear();
		selectedItems.clear();
	}

	/**
	 * Applies the given state to every item that is not in state 3, 5 or 100.
	 */
	public final void updateStatus(int status) {
		if (items == null)
			return;

		Iterator it = items.iterator();
		while (it.hasNext()) {
			DownloadItem item = (DownloadItem) it.next();
			int state = item.state;
			if (state == 5
					|| state == 3
					|| state == 100)
				continue;

			// Status 1 leaves items in 2 or 1 alone and sets the rest to 1. Status 100 leaves
			// state 4 alone, turns 1 into 4 and sets the rest to 100; an item in state 2 thus
			// becomes 100. Any other status changes nothing.
			switch (status) {
			case 1:
				if (state == 2 || state == 1)
					continue;
				item.setState(status);
				break;
			case 100:
				if (state == 4)
					continue;
				else if (state == 1) {
					item.setState(4);
					continue;
				}

				item.setState(status);
				break;
			}
		}

		adapter.notifyDataSetChanged();
	}

	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	public final boolean isEditing() {
		return editMode;
	}

	public final boolean toggleEditMode() {
		if (items == null)
			return false;

		// Entering edit mode preselects every item in state 4, 5 or 3; with none, a dialog is
		// shown and the method returns false without switching modes. selectedStates stays empty
		// until updateSelection runs.
		if (editMode == false) {
			boolean hasFinishedItem = false;
			if (items != null) {
				selectedItems.clear();
				selectedStates.clear();
				for (int i = 0; i < items.size(); i++) {
					DownloadItem item = (DownloadItem) items.get(i);
					if (item.state == 4
							|| item.state == 5
							|| item.state == 3) {
						selectedItems.add(item);
						hasFinishedItem = true;
					}
				}
			}

			if (hasFinishedItem == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(getResources().getString(R.string.txt_dowmload_list_not_finished));
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.txt_common_confirm),
						new DialogButtonListener(this));
				builder.show();
				return false;
			}
		} else {
			// Leaving edit mode drops both selection stores.
			selectedItems.clear();
			selectedStates.clear();
		}

		editMode = !editMode;
		adapter.notifyDataSetChanged();
		return true;
	}

	public final int getBatchState() {
		if (items == null)
			return 2;

		// Returns 0 as soon as any item is in state 2 or 1; otherwise 1 if any item is in 4 or 5;
		// otherwise 2, including for an empty list. States [3, 5] give 1, [3, 5, 2] give 0.
		int state = 2;
		Iterator it = items.iterator();
		while (it.hasNext()) {
			DownloadItem item = (DownloadItem) it.next();
			if (item.state == 2
					|| item.state == 1) {
				state = 0;
				break;
			} else if (item.state == 4
					|| item.state == 5)
				state = 1;
		}

		return state;
	}

	public final void removeAll() {
		if (items != null) {
			items.clear();
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Answers from the stored items rather than from the adapter.
		return items == null ? 0 : items.size();
	}

	public final int[] getSelectedIds() {
		if (selectedStates == null)
			return null;

		// Id order follows HashMap key iteration, which is unspecified.
		int ids[] = new int[selectedStates.size()];
		Iterator it = selectedStates.keySet().iterator();
		int index = 0;
		while (it.hasNext()) {
			ids[index++] = ((Integer) it.next());
		}

		return ids;
	}
}
