/*
 * List adapter that serves comment rows from the owning list's items, building each row through
 * the list and filling its avatar from the list's image loader. When an avatar is not cached it
 * shows a placeholder, trims pending requests and queues loads ahead in the scroll direction.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elvetro.manga.logic.ViewParams;

final class CommentListAdapter extends BaseAdapter {
    final HDViewBaseMangaCommentList list;

    CommentListAdapter(HDViewBaseMangaCommentList pList) {
        super();
        this.list = pList;
    }

    public final int getCount() {
        return this.list.items.size();
    }

    public final Object getItem(int i) {
        return this.list.items.get(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup parent) {
        ViewParams item = (ViewParams) this.list.items.get(i);
        view = this.list.getItemView(i, view, parent, item);
        ImageView headView = (ImageView) view.findViewWithTag(HDViewBaseMangaCommentList.headTag(item.disId));
        if (headView != null) {
            Bitmap bitmap;
            // Scroll direction is guessed from whether this row index is at or after the last row
            // built, and that index is then stored in the list's position field.
            boolean up = i >= this.list.position;
            this.list.position = i;
            int start = this.list.getFirstVisiblePosition();
            int end = this.list.getLastVisiblePosition();
            bitmap = this.list.imageLoader.getBitmap(item.userId);
            if (bitmap != null) {
                headView.setImageBitmap(bitmap);
            } else {
                headView.setImageResource(R.drawable.cbg);
                if (end > start) {
                    // Collects the user ids at visible positions start up to end minus one, using
                    // 0 for out of range slots, and passes them to removeRequests; start 10 and
                    // end 14 give positions 10 to 13.
                    int[] ids = new int[end - start];
                    for (int j1 = 0; j1 < ids.length; j1++) {
                        int position = j1 + start;
                        ids[j1] = position >= 0 && position < this.list.items.size() ? ((ViewParams) this.list.items.get(position)).userId : 0;
                    }
                    this.list.imageLoader.removeRequests(ids);
                    // preload twice the visible range in the scroll direction
                    int preloadCount = (end - start) * 2;
                    int direction = up ? 1 : -1;
                    // Example: start 10, end 14 gives 8 loads, positions 10 to 17 going up or 14
                    // down to 7 going down, skipping any outside the item list.
                    int pos = up ? start : end;
                    for (int i2 = 0; i2 < preloadCount; i2++) {
                        int position = pos + i2 * direction;
                        if (position >= 0 && position < this.list.items.size()) {
                            this.list.imageLoader.requestPage(((ViewParams) this.list.items.get(position)).userId, ((ViewParams) this.list.items.get(position)).head);
                        }
                    }
                }
                // The current row's avatar is requested even when end does not exceed start.
                this.list.imageLoader.requestPage(item.userId, item.head);
            }
        }
        return view;
    }
}
