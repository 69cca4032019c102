/*
 * Adapter for the category grid that binds each category's name and cover, reusing cell views
 * through a holder in the view tag. Covers come from the grid's image loader by group id; on a
 * cache miss it shows a placeholder, trims pending requests and preloads in the current scroll
 * direction.
 */
package cn.elvetro.manga.hd.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.CategoryItem;

final class MangaGridAdapter extends BaseAdapter {
    final MangaGridView grid;

    MangaGridAdapter(MangaGridView pGrid) {
        super();
        this.grid = pGrid;
    }

    public final int getCount() {
        return this.grid.items.size();
    }

    public final Object getItem(int i) {
        return this.grid.items.get(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup parent) {
        GridItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.grid.getContext()).inflate(R.layout.hd_item_category, parent, false);
            holder = new GridItemHolder(this.grid);
            holder.cover = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.caption);
            view.setTag(holder);
        } else {
            holder = (GridItemHolder) view.getTag();
        }
        CategoryItem item = (CategoryItem) this.grid.items.get(i);
        holder.title.setText(item.name);
        // The cover is tagged with the boxed group id so onPageLoaded in the grid can find it with
        // findViewWithTag once the bitmap arrives.
        holder.cover.setTag(Integer.valueOf(item.groupId));
        int start = this.grid.getFirstVisiblePosition();
        int end = this.grid.getLastVisiblePosition();
        // Direction is tracked from changes of the first visible position; when it is unchanged
        // the previous direction stays.
        if (start > this.grid.lastFirstVisible)
            this.grid.scrollingUp = true;
        else
            if (start < this.grid.lastFirstVisible)
                this.grid.scrollingUp = false;

        this.grid.lastFirstVisible = start;
        Bitmap bitmap = this.grid.imageLoader.getBitmap(item.groupId);
        if (bitmap != null) {
            holder.cover.setImageBitmap(bitmap);
        } else {
            holder.cover.setImageResource(R.drawable.cbg);
            if (end > start) {
                // The group ids at positions start to end minus one are passed to removeRequests,
                // with 0 for slots outside the list.
                int[] ids = new int[end - start];
                for (int j1 = 0; j1 < ids.length; j1++) {
                    int position = j1 + start;
                    ids[j1] = position >= 0 && position < this.grid.items.size() ? ((CategoryItem) this.grid.items.get(position)).groupId : 0;
                }
                this.grid.imageLoader.removeRequests(ids);
                // preload twice the visible range in the scroll direction
                int preloadCount = (end - start) * 2;
                int direction = this.grid.scrollingUp ? 1 : -1;
                // Example: start 6, end 9 gives 6 loads, positions 6 to 11 when scrolling up or 9
                // down to 4 otherwise, skipping positions outside the list.
                int pos = this.grid.scrollingUp ? start : end;
                for (int i2 = 0; i2 < preloadCount; i2++) {
                    int position = pos + i2 * direction;
                    if (position >= 0 && position < this.grid.items.size()) {
                        this.grid.imageLoader.requestPage(((CategoryItem) this.grid.items.get(position)).groupId,
                                ((CategoryItem) this.grid.items.get(position)).logo);
                    }
                }
            }
            // The bound item's own cover is requested last, even when end does not exceed start.
            this.grid.imageLoader.requestPage(item.groupId, item.logo);
        }
        return view;
    }
}
