/*
 * Handles a tap elsewhere on an edit-mode row. It toggles the select box itself, copies the new
 * state into the activity's selection set and refreshes the selection buttons, so the result
 * matches a direct tap on the box.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class SelectItemClickListener implements View.OnClickListener {

	final DownloadListAdapter adapter;
	final DownloadViewHolder holder;
	final DownloadItem item;
	
	SelectItemClickListener(DownloadListAdapter adapter,
			DownloadViewHolder holder, DownloadItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		holder.selectBox.toggle();
		
		if(holder.selectBox.isChecked()) {
			adapter.activity.selectedIds.add(item.chapterId);
		}else{
			adapter.activity.selectedIds.remove(item.chapterId);
		}
		
		adapter.activity.updateSelectionButtons();
	}
	
}
