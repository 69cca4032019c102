/*
 * Adapter that fills HDViewUserMangaGrid cells from the grid's items list, reusing cells through a
 * UserGridItemHolder stored as the view tag. Each cell shows the name, the latest chapter, the
 * last-read chapter from the grid's titleMap, an update badge, and a divider that is hidden on the
 * last row. Covers come from the grid's imageLoader cache. When a cover is missing, the adapter
 * works out the scroll direction from the first visible position and queues requests for the
 * visible positions in that direction, then for the current item.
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

import cn.elvetro.manga.logic.MangaItem;

final class UserMangaGridAdapter extends BaseAdapter {
	final HDViewUserMangaGrid grid;

	UserMangaGridAdapter(HDViewUserMangaGrid g) {
		grid = g;
	}

	@Override
	public final int getCount() {
		// A null items list reads as an empty grid.
		return grid.items == null ? 0 : grid.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for a null list or a position at or past the end.
		if (grid.items == null || position >= grid.items.size())
			return null;
		return grid.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UserGridItemHolder holder = null;
		View itemView = convertView;
		// A new cell is inflated and its holder built only when no recycled view is passed;
		// otherwise the holder comes back from the tag.
		if (itemView == null) {
			itemView = LayoutInflater.from(grid.getContext()).inflate(
					R.layout.view_collect_manga_grid_item, null);
			holder = new UserGridItemHolder(grid);
			holder.cover = (ImageView) itemView
					.findViewById(R.id.collectMangaCoverImage);
			holder.title = (TextView) itemView
					.findViewById(R.id.collectMangaNameText);
			holder.status = (TextView) itemView
					.findViewById(R.id.collectMangaStatusText);
			holder.lastRead = (TextView) itemView
					.findViewById(R.id.collectMangaReadText);
			holder.newBadge = (TextView) itemView
					.findViewById(R.id.collectMangaNewBadge);
			holder.divider = itemView
					.findViewById(R.id.collectGridItemVerticalDivider);

			itemView.setTag(holder);
		} else
			holder = (UserGridItemHolder) itemView.getTag();

		MangaItem item = grid.items.get(position);
		holder.title.setText(item.mangaName);

		String name = (String) grid.titleMap.get(item.mangaId);
		// An empty chapter title shows a fixed literal; otherwise the title is formatted into
		// mangaLatestChapter.
		String status = item.chapterTitle.equals("") ? "未看" : String.format(grid
				.getContext().getString(R.string.mangaLatestChapter), item.chapterTitle);
		holder.status.setText(status);

		// With no name, or an empty name, in titleMap the line is cleared, because a recycled cell
		// may still hold another item's text.
		if (name != null && !name.equals(""))
			holder.lastRead.setText(String.format(
					grid.getContext().getString(R.string.mangaReadChapter),
					name));
		else
			holder.lastRead.setText("");

		// Example for the divider below: with 3 columns and 7 items, position 6 is in row 6/3 = 2,
		// which equals (7-1)/3 = 2, so it has no divider, while positions 0 to 5 show one.
		holder.newBadge.setVisibility(item.hasUpdate ? View.VISIBLE : View.GONE);
		// the last row has no divider
		holder.divider
				.setVisibility((position / grid.getColumns() != (grid.items
						.size() - 1)
						/ grid.getColumns()) ? View.VISIBLE : View.GONE);
		Integer iTagId = Integer.valueOf(item.mangaId);
		holder.cover.setTag(iTagId);

		// remember the scroll direction from the change of the first visible position
		int iFirst = grid.getFirstVisiblePosition();
		int iLast = grid.getLastVisiblePosition();
		// An unchanged first position keeps the previous direction. tempCount holds the first
		// position seen by the previous getView call.
		if (iFirst > grid.tempCount)
			grid.scrollDown = true;
		else if (iFirst < grid.tempCount)
			grid.scrollDown = false;
		grid.tempCount = iFirst;

		Bitmap coverBitmap = grid.imageLoader.getBitmap(item.mangaId);
		HDViewUserMangaGrid.setCoverImage(holder.cover, coverBitmap);
		// A cover is requested only when it is missing, the grid is not loading, and the position
		// lies within one column count of the visible range. For example, with 3 columns, first 10
		// and last 20, that is positions 7 to 23.
		if (coverBitmap == null && !grid.loading
				&& position >= iFirst - grid.getColumns()
				&& position <= iLast + grid.getColumns()) {
			int iIndex;
			// Collects the ids of all visible positions, using 0 for positions outside the list,
			// and hands them to removeRequests before new requests are queued.
			int[] ignoreIds = new int[iLast - iFirst + 1];
			for (iIndex = 0; iIndex < ignoreIds.length; iIndex++) {
				int iPos = iFirst + iIndex;
				int iId = 0;
				if (iPos >= 0 && iPos < grid.items.size())
					iId = grid.items.get(iPos).mangaId;
				ignoreIds[iIndex] = iId;
			}
			grid.imageLoader.removeRequests(ignoreIds);

			// request the visible covers in scroll direction
			int iStart = grid.scrollDown ? iFirst : iLast;
			int iDirection = grid.scrollDown ? 1 : -1;
			iIndex = 0;
			while (iIndex < ignoreIds.length) {
				// Example: with first 4 and last 6 while scrolling up, positions 6, 5 and 4 are
				// requested in that order.
				int iPos = iStart + iIndex * iDirection;
				if (iPos >= 0 && iPos < grid.items.size()) {
					grid.imageLoader.requestPage(grid.items.get(iPos).mangaId,
							grid.items.get(iPos).coverUrl);
				}

				iIndex++;
			}

			// The current item is requested last, which also reaches items in the extra row just
			// outside the visible range.
			grid.imageLoader.requestPage(item.mangaId, item.coverUrl);
		}
		return itemView;
	}
}
