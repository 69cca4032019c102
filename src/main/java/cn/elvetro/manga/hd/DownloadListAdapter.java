/*
 * Adapter that shows ActivityDownload's ComicDownload entries as rows with a logo, title, status
 * text and action button. Rows are recycled through a ViewHolder kept as the view's tag. Logos
 * come from the activity's bitmap cache. On a miss, a placeholder is shown and loads are queued
 * around the visible range in the scroll direction, which is tracked through the activity's
 * pendingState and firstLoad fields.
 */
package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DownloadListAdapter extends BaseAdapter {

    final ActivityDownload activity;

    DownloadListAdapter(ActivityDownload owner) {
        activity = owner;
    }

    public final int getCount() {
        // A null items list counts as empty.
        return activity.items != null ? activity.items.size() : 0;
    }

    public final Object getItem(int position) {
        // An out-of-range position or a null list gives null instead of throwing.
        if (activity.items != null && position >= 0 && position < activity.items.size())
            return activity.items.get(position);
        else
            return null;
    }

    public final long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view without a tag is inflated again, because the code below needs a
        // ViewHolder in the tag.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.listitemfavorite, null);
            ViewHolder viewholder = new ViewHolder(activity, (byte) 0);
            viewholder.layout = (LinearLayout) view.findViewById(R.id.layout);
            viewholder.button = (Button) view.findViewById(R.id.button);
            viewholder.logo = (ImageView) view.findViewById(R.id.logo);
            viewholder.title = (TextView) view.findViewById(R.id.title);
            viewholder.statusView = (TextView) view.findViewById(R.id.downloadlistStatusText);
            view.setTag(viewholder);
        }
        ComicDownload comic = (ComicDownload) activity.items.get(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Tags are built from the manga id; for id 42 they are layout_42 here and logo_42 on the
        // logo.
        holder.layout.setTag(String.format("layout_%d", new Object[]{
                Integer.valueOf(comic.comicId)
        }));
        holder.title.setText(comic.title);
        holder.statusView.setText(comic.statusText);
        TextView statusView = holder.statusView;
        int color;
        // Status 6 is drawn in the emphasize colour, and every other status in the light colour.
        if (comic.status == 6)
            color = activity.getResources().getColor(R.color.emphasizeText);
        else
            color = activity.getResources().getColor(R.color.lightText);
        statusView.setTextColor(color);
        holder.button.setOnClickListener(new ChapterActionListener(this, comic));
        boolean scrollingDown;
        // pendingState holds the last bound position. Binding position 7 after 5 sets firstLoad
        // true (scrolling down), and binding 3 after 5 sets it false.
        if (position >= activity.pendingState)
            scrollingDown = true;
        else
            scrollingDown = false;
        activity.firstLoad = scrollingDown;
        activity.pendingState = position;
        ImageView logoView;
        Bitmap bitmap;
        logoView = holder.logo;
        Object args[] = new Object[1];
        args[0] = Integer.valueOf(comic.comicId);
        logoView.setTag(String.format("logo_%d", args));
        bitmap = activity.bitmapCache.getBitmap(comic.comicId);
        // A cached bitmap is shown directly and no loads are queued.
        if (bitmap != null) {
            holder.logo.setImageBitmap(bitmap);
        } else {
            holder.logo.setImageResource(R.drawable.cbg);
            int first = activity.listView.getFirstVisiblePosition();
            int last = activity.listView.getLastVisiblePosition();
            // When more than one row is visible, pending requests for the visible ids are removed
            // first. Then 2×(last−first) positions are requested, walking forward from first when
            // scrolling down and backward from last otherwise. For example, with first 10 and last
            // 14 while scrolling down, the ids of 10–13 are removed and positions 10–17 are
            // requested.
            if (last > first) {
                int ids[] = new int[last - first];
                for (int i = 0; i < ids.length; i++) {
                    int pos = first + i;
                    int id;
                    // Positions outside the list become id 0 in the array given to removeRequests.
                    if (pos >= 0 && pos < activity.items.size())
                        id = ((ComicDownload) activity.items.get(pos)).comicId;
                    else
                        id = 0;
                    ids[i] = id;
                }

                activity.bitmapCache.removeRequests(ids);
                int count = 2 * (last - first);
                int step;
                if (activity.firstLoad)
                    step = 1;
                else
                    step = -1;
                int start;
                if (activity.firstLoad)
                    start = first;
                else
                    start = last;
                for (int i = 0; i < count; i++) {
                    int pos = start + i * step;
                    // Positions outside the items list are skipped.
                    if (pos >= 0 && pos < activity.items.size())
                        activity.bitmapCache.requestPage(((ComicDownload) activity.items.get(pos)).comicId, ((ComicDownload) activity.items.get(pos)).logoUrl);
                }

            }
            // The row's own logo is requested last, whether or not the range loop ran.
            activity.bitmapCache.requestPage(comic.comicId, comic.logoUrl);
        }
        return view;
    }
}
