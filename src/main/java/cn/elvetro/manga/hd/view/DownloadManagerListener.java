/*
 * Collects the service's task list for the current manga into the activity. onTask is called per
 * task and appends a DownloadItem for the matching manga. onEnd then either shows the empty view
 * or reveals the back button, computes the download state, updates the action button, sorts the
 * items and refreshes the list.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.service.TaskListener;

final class DownloadManagerListener implements
		TaskListener {
		
		final HDActivityDownloadManager activity;
		
		DownloadManagerListener(HDActivityDownloadManager activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onEnd() {
			if(activity.items == null || activity.items.size() == 0){
				HDActivityDownloadManager.showEmptyView(activity);
				return;
			}

			//更新视图状态
			activity.backButton.setVisibility(View.VISIBLE);

			//计算下载状态
			activity.downloadState = activity.computeDownloadState();
			activity.updateActionButton(activity.downloadState);
			
			//排序
			activity.sortItems();
			activity.refreshAdapter();

		}

		@Override
		public void onTask(int mangaId, int chapterId, int downloadedSize,
				int totalSize, String url, String titles, int state, int displayMode) {
			if(activity.mangaId != mangaId) {
				//不是这个漫画的下载
				return;
			}
			
			// titles holds the title and subtitle separated by a newline, and a missing part
			// becomes an empty string; for example, "Vol 1" gives the subtitle "".
			String [] subTags = titles.split("\n");
			
			final String title = subTags.length>0?subTags[0]:"";
			final String subtitle = subTags.length>1?subTags[1]:"";
			
			DownloadItem item = new DownloadItem(activity, mangaId, chapterId,
					totalSize, downloadedSize, state, url, title, subtitle, displayMode);
			activity.items.add(item);
		}
		
	}
