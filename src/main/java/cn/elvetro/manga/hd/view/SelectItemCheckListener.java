/*
 * Handles a direct tap on an edit-mode select box. The box has already toggled, so its new checked
 * state adds or removes the chapter id in the activity's selection, and the selection buttons then
 * update.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class SelectItemCheckListener implements View.OnClickListener {

	final DownloadListAdapter adapter;
	final DownloadViewHolder holder;
	final DownloadItem item;
	
	SelectItemCheckListener(DownloadListAdapter adapter,
			DownloadViewHolder holder, DownloadItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if(holder.selectBox.isChecked()) {
			adapter.activity.selectedIds.add(item.chapterId);
		}else{
			adapter.activity.selectedIds.remove(item.chapterId);
		}
		
		adapter.activity.updateSelectionButtons();
	}
	
}
