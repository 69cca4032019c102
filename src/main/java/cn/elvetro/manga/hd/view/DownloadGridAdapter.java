/*
 * Binds each DownloadTask in grid.items to a grid cell with a cover, title, status and progress
 * text, and drives cover loading from getView. Cells are inflated once and then reused through a
 * DownloadItemViewHolder kept as the view's tag. Each getView call also updates the grid's scroll
 * direction from the first visible position. When the cover is not cached and the grid is not
 * busy, it queues cover requests for the visible range in that direction.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class DownloadGridAdapter extends BaseAdapter {
	final HDViewUserDownloadGrid grid;

	DownloadGridAdapter(HDViewUserDownloadGrid downloadGrid) {
		grid = downloadGrid;
	}

	@Override
	public final int getCount() {
		// A null item list counts as empty.
		return grid.items != null ? grid.items.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		// Positions at or past the list size, or a null list, give null instead of an exception.
		return grid.items != null && i < grid.items.size() ? grid.items
				.get(i) : null;
	}

	@Override
	public final long getItemId(int i) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		DownloadItemViewHolder holder;
		// New cells are inflated once and their child views cached in a holder. Recycled cells
		// reuse that holder from the tag.
		if (view == null) {
			view = LayoutInflater.from(grid.getContext()).inflate(R.layout.hd_item_user_manga, null);
			holder = new DownloadItemViewHolder(grid);
			holder.cover = (ImageView) view.findViewById(R.id.net_manga_grid_adapter_cover);
			holder.titleView = (TextView) view.findViewById(R.id.name);
			holder.statusView = (TextView) view.findViewById(R.id.download_grid_adapter_status_view);
			holder.progressView = (TextView) view.findViewById(R.id.progress_view);
			holder.divider = view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			holder = (DownloadItemViewHolder) view.getTag();
		}

		DownloadTask task = (DownloadTask) grid.items.get(i);
		// The cell's view id carries the manga id.
		view.setId(task.mangaId);
		holder.titleView.setText(task.mangaName);
		holder.statusView.setText(task.statusText);
		holder.progressView.setText(task.progressText);
		
		// Status 1 draws both texts in the normal colour. Any other status draws progress
		// emphasised, and status text is emphasised only for 6.
		if (task.status == 1) {
			holder.statusView.setTextColor(grid.getResources().getColor(
					R.color.hd_text));
			holder.progressView.setTextColor(grid.getResources().getColor(
					R.color.hd_text));
		} else {
			if (task.status == 6) {
				holder.statusView.setTextColor(grid.getResources().getColor(
						R.color.hd_emphasizeText));
			} else {
				holder.statusView.setTextColor(grid.getResources().getColor(
						R.color.hd_text));
			}
			
			holder.progressView.setTextColor(grid.getResources().getColor(
					R.color.hd_emphasizeText));
		}
		
		// Row test example: with 3 columns and 7 items the last row is (7-1)/3 = 2, so only
		// position 6 hides its divider.
		int start;
		int end;
		Bitmap bitmap;
		// Hide the divider on the last row
		if (i / grid.getColumns() == (grid.items.size() - 1) / grid.getColumns())
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		holder.cover.setTag(Integer.valueOf(task.mangaId));
		start = grid.getFirstVisiblePosition();
		end = grid.getLastVisiblePosition();
		
		// Compares the first visible position with the value stored from the previous call. A
		// larger value means scrolling down, a smaller one up, and an equal value keeps the last
		// direction.
		if (start > grid.pageIndex2)
			grid.scrollDown = true;
		else
		if (start < grid.pageIndex2)
			grid.scrollDown = false;
		
		grid.pageIndex2 = start;		
		// The cached bitmap, which may be null, is applied straight away before any load is
		// requested.
		bitmap = grid.imageLoader.getBitmap(task.mangaId);
		
		HDViewUserDownloadGrid.setCoverImage(holder.cover, bitmap);
		// Requests happen only within one row of the visible range. For example, with 4 columns
		// and visible positions 8 to 19, positions 4 to 23 qualify.
		if (bitmap == null && !grid.busy && i >= (start - grid.getColumns())
				&& i <= (grid.getColumns() + end)) {
			int visibleCount = (end - start) + 1;
			// ids holds the manga ids of the visible positions, with 0 for positions outside the
			// list, and is handed to removeRequests.
			int ids[] = new int[visibleCount];
			
			for (int i1 = 0; i1 < ids.length; i1++) {
				int position = i1 + start;
				if (position >= 0 && position < grid.items.size()) {
					ids[i1] = ((DownloadTask) grid.items.get(position)).mangaId;
				} else {
					ids[i1] = 0;
				}
			}

			grid.imageLoader.removeRequests(ids);
			int direction = 1;
			int pos;
			// Load covers in the direction of scrolling
			if (grid.scrollDown) {
				direction = 1;
				pos = start;
			} else {
				direction = -1;
				pos = end;
			}
			// Walks up from start when scrolling down, or down from end otherwise. For example,
			// start 8, end 11 and scrolling up requests 11, 10, 9, 8.
			for (int i2 = 0; i2 < visibleCount; i2++) {
				int position = pos + direction * i2;
				if (position < 0 || position >= grid.items.size())
					continue;
				int mangaId = ((DownloadTask) grid.items.get(position)).mangaId;
				// timeText holds the cover path built by DownloadQueryListener, and it is used as
				// the request's path.
				String logoPath = ((DownloadTask) grid.items.get(position)).timeText;
				grid.imageLoader.requestPage(mangaId, logoPath);
			}

			// This cell is requested last, which also covers a cell in the margin row outside the
			// visible range.
			grid.imageLoader.requestPage(task.mangaId, task.timeText);
		}
		return view;
	}
}
