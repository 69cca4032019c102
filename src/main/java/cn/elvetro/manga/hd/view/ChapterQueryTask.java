/*
 * Fetches current names for mangas whose stored name is only their id, then writes them back.
 * doInBackground calls ApiClient.getSimpleInfo for the ids off the UI thread and keeps the reply
 * in a field. onPostExecute then runs on the UI thread, renames each matching grid item and its
 * service record, and refreshes the adapter once at the end.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ChapterUpdateItem;
import cn.elvetro.manga.logic.MangaListResult;
import cn.elvetro.manga.util.CompatAsyncTask;

final class ChapterQueryTask extends CompatAsyncTask {

	private MangaListResult result;
	final HDViewUserDownloadGrid grid;
	private int ids[];

	public ChapterQueryTask(HDViewUserDownloadGrid hdviewuserdownloadgrid, int[] i) {
		grid = hdviewuserdownloadgrid;
		ids = i;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		// A null or empty id array skips the request, so result stays null and onPostExecute
		// changes nothing.
		if (ids != null && ids.length != 0) {
			ApiClient apiclient = new ApiClient();
			result = apiclient.getSimpleInfo(ids);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		super.onPostExecute((Void) obj);
		// Renaming happens only when the call returned code 0 with items, and the grid still has
		// an item list and a bound service.
		if (result != null && result.returnCode == 0 && result.items != null
				&& grid.items != null && grid.service != null) {
			ChapterUpdateItem as[];
			int i;
			int j;
			as = result.items;
			i = as.length;
			j = 0;
				
			do {
				if (j >= i) {
					// The adapter is notified once, after every returned item has been handled.
					if (grid.adapter != null) {
						grid.adapter.notifyDataSetChanged();
					}
					break;
				}

				ChapterUpdateItem chapterupdateitem = as[j];
				// Returned ids that the grid no longer holds are skipped, and the service record
				// is renamed only for items that were found.
				DownloadTask downloaditem = HDViewUserDownloadGrid.findItem(grid, chapterupdateitem.mangaId);
				if (downloaditem != null) {
					downloaditem.mangaName = chapterupdateitem.name;
					grid.service.renameManga(chapterupdateitem.mangaId, chapterupdateitem.name);
				}

				j++;
			} while (true);
		}
	}
}
