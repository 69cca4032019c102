/*
 * Handles a tap on a row's download box in normal mode. A newly checked box starts the chapter's
 * download, unless the item is stopping (state 100), in which case the box is unchecked again.
 * Unchecking the box passes the chapter to the activity's onItemDeleted.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class ItemCheckListener implements View.OnClickListener {

		final DownloadListAdapter adapter;
		final DownloadViewHolder holder;
		final DownloadItem item;
		
		ItemCheckListener(DownloadListAdapter adapter,
				DownloadViewHolder holder, DownloadItem item) {
			this.adapter = adapter;
			this.holder = holder;
			this.item = item;
		}

		@Override
		public void onClick(View arg0) {
			if(holder.checkBox.isChecked()) {
				int state = item.state;
				
				if(state == 100) {
					holder.checkBox.setChecked(false);
				}else{
					HDActivityDownloadManager.startChapterDownload(adapter.activity, item.chapterId);
				}
			}else{
				adapter.activity.onItemDeleted(item.chapterId);
			}
		}
		
	}
