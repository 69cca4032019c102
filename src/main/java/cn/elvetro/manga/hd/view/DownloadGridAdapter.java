package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter over grid.items. Item ids are positions, so an id follows the position, not the manga.
 */
class DownloadGridAdapter extends BaseAdapter {
	final HDViewUserDownloadGrid grid;

	DownloadGridAdapter(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
	}

	@Override
	public final int getCount() {
		return grid.items != null ? grid.items.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		return grid.items != null && i < grid.items.size() ? grid.items
				.get(i) : null;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		DownloadItemViewHolder downloaditemviewholder;
		// The holder is built once per inflated view and kept in its tag, so recycled views reuse
		// it.
		if (view == null) {
			view = LayoutInflater.from(grid.getContext()).inflate(R.layout.hd_item_user_manga, null);
			downloaditemviewholder = new DownloadItemViewHolder(grid);
			downloaditemviewholder.cover = (ImageView) view.findViewById(R.id.net_manga_grid_adapter_cover);
			downloaditemviewholder.titleView = (TextView) view.findViewById(R.id.name);
			downloaditemviewholder.statusView = (TextView) view.findViewById(R.id.download_grid_adapter_status_view);
			downloaditemviewholder.progressView = (TextView) view.findViewById(R.id.progress_view);
			downloaditemviewholder.divider = view.findViewById(R.id.divider);
			view.setTag(downloaditemviewholder);
		} else {
			downloaditemviewholder = (DownloadItemViewHolder) view.getTag();
		}

		DownloadTask downloaditem = (DownloadTask) grid.items.get(i);
		view.setId(downloaditem.mangaId);
		downloaditemviewholder.titleView.setText(downloaditem.mangaName);
		downloaditemviewholder.statusView.setText(downloaditem.statusText);
		downloaditemviewholder.progressView.setText(downloaditem.progressText);
		
		// Status 1 colors both texts alike. Any other status gives progress its own color, and
		// status 6 also changes the status color.
		if (downloaditem.status == 1) {
			downloaditemviewholder.statusView.setTextColor(grid.getResources().getColor(
					R.color.hd_text));
			downloaditemviewholder.progressView.setTextColor(grid.getResources().getColor(
					R.color.hd_text));
		} else {
			if (downloaditem.status == 6) {
				downloaditemviewholder.statusView.setTextColor(grid.getResources().getColor(
						R.color.hd_emphasizeText));
			} else {
				downloaditemviewholder.statusView.setTextColor(grid.getResources().getColor(
						R.color.hd_text));
			}
			
			downloaditemviewholder.progressView.setTextColor(grid.getResources().getColor(
					R.color.hd_emphasizeText));
		}
		
		// The last-row test uses integer division. With 4 columns and 10 items the last row is 9/4
		// = 2, so positions 8 and 9 hide the divider.
		int j;
		int k;
		Bitmap bitmap;
		// Hide the divider on the last row
		if (i / grid.getColumns() == (grid.items.size() - 1) / grid.getColumns())
			downloaditemviewholder.divider.setVisibility(View.GONE);
		else
			downloaditemviewholder.divider.setVisibility(View.VISIBLE);
		
		downloaditemviewholder.cover.setTag(Integer.valueOf(downloaditem.mangaId));
		j = grid.getFirstVisiblePosition();
		k = grid.getLastVisiblePosition();
		
		// Direction comes from comparing the first visible position with the one seen on the
		// previous call. An equal position keeps the last direction.
		if (j > grid.pageIndex2)
			grid.scrollDown = true;
		else
		if (j < grid.pageIndex2)
			grid.scrollDown = false;
		
		grid.pageIndex2 = j;		
		bitmap = grid.imageLoader.getBitmap(downloaditem.mangaId);
		
		HDViewUserDownloadGrid.setCoverImage(downloaditemviewholder.cover, bitmap);
		// Covers are fetched only while not busy, and only for positions within one row above or
		// below the visible range.
		if (bitmap == null && !grid.busy && i >= (j - grid.getColumns())
				&& i <= (grid.getColumns() + k)) {
			// Holds one id per visible position, with 0 for positions outside items. Example:
			// first 4 and last 11 give 8 slots.
			int l = (k - j) + 1;
			int ai[] = new int[l];
			
			for (int i1 = 0; i1 < ai.length; i1++) {
				int l2 = i1 + j;
				if (l2 >= 0 && l2 < grid.items.size()) {
					ai[i1] = ((DownloadTask) grid.items.get(l2)).mangaId;
				} else {
					ai[i1] = 0;
				}
			}

			grid.imageLoader.removeRequests(ai);
			int k1 = 1;
			int l1;
			// Load covers in the direction of scrolling
			if (grid.scrollDown) {
				k1 = 1;
				l1 = j;
			} else {
				k1 = -1;
				l1 = k;
			}
			// Walks downward from the first visible position, or upward from the last.
			for (int i2 = 0; i2 < l; i2++) {
				int j2 = l1 + k1 * i2;
				if (j2 < 0 || j2 >= grid.items.size())
					continue;
				int k2 = ((DownloadTask) grid.items.get(j2)).mangaId;
				String s = ((DownloadTask) grid.items.get(j2)).timeText;
				grid.imageLoader.requestPage(k2, s);
			}

			// The current item is requested last, even if the loop already covered it.
			grid.imageLoader.requestPage(downloaditem.mangaId, downloaditem.timeText);
		}
		return view;
	}
}
