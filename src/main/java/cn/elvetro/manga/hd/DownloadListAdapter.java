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

/**
 * Backs the download list with activity.items.
 */
final class DownloadListAdapter extends BaseAdapter {

    final ActivityDownload activity;

    DownloadListAdapter(ActivityDownload chapterdownload) {
        activity = chapterdownload;
    }

    /**
     * While items is null the count is 0, so getView is not asked for rows.
     */
    public final int getCount() {
        return activity.items != null ? activity.items.size() : 0;
    }

    /**
     * An out-of-range position returns null rather than throwing.
     */
    public final Object getItem(int i) {
        if (activity.items != null && i >= 0 && i < activity.items.size())
            return activity.items.get(i);
        else
            return null;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        // A recycled view is reused only if it carries a ViewHolder tag. Otherwise a fresh row is
        // inflated.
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
        ComicDownload comicdownload = (ComicDownload) activity.items.get(i);
        ViewHolder viewholder1 = (ViewHolder) view.getTag();
        // Tags such as "layout_42" name the row by comic id, which stays fixed while positions are
        // recycled.
        viewholder1.layout.setTag(String.format("layout_%d", new Object[]{
                Integer.valueOf(comicdownload.comicId)
        }));
        viewholder1.title.setText(comicdownload.title);
        viewholder1.statusView.setText(comicdownload.statusText);
        TextView textview = viewholder1.statusView;
        int j;
        if (comicdownload.status == 6)
            j = activity.getResources().getColor(R.color.emphasizeText);
        else
            j = activity.getResources().getColor(R.color.lightText);
        textview.setTextColor(j);
        viewholder1.button.setOnClickListener(new ChapterActionListener(this, comicdownload));
        boolean flag;
        // firstLoad is true when this position is at or past the last one drawn, meaning the list
        // is scrolling down. pendingState remembers this position for the next call.
        if (i >= activity.pendingState)
            flag = true;
        else
            flag = false;
        activity.firstLoad = flag;
        activity.pendingState = i;
        ImageView imageview;
        Bitmap bitmap;
        imageview = viewholder1.logo;
        Object aobj[] = new Object[1];
        aobj[0] = Integer.valueOf(comicdownload.comicId);
        imageview.setTag(String.format("logo_%d", aobj));
        bitmap = activity.bitmapCache.getBitmap(comicdownload.comicId);
        if (bitmap != null) {
            viewholder1.logo.setImageBitmap(bitmap);
        } else {
            // The placeholder stays until the cache has the bitmap.
            viewholder1.logo.setImageResource(R.drawable.cbg);
            int i1 = activity.listView.getFirstVisiblePosition();
            int j1 = activity.listView.getLastVisiblePosition();
            // For example, first 3 and last 7 give four ids for positions 3 to 6. Positions
            // outside items give 0.
            if (j1 > i1) {
                int ai[] = new int[j1 - i1];
                for (int k1 = 0; k1 < ai.length; k1++) {
                    int l1 = i1 + k1;
                    int j2;
                    if (l1 >= 0 && l1 < activity.items.size())
                        j2 = ((ComicDownload) activity.items.get(l1)).comicId;
                    else
                        j2 = 0;
                    ai[k1] = j2;
                }

                activity.bitmapCache.removeRequests(ai);
                // The prefetch window is twice the visible span in the scroll direction. With 3
                // and 7, scrolling down loads positions 3 to 10, and scrolling up loads 7 down to
                // 0. Out-of-range positions are skipped.
                int k2 = 2 * (j1 - i1);
                int i3;
                if (activity.firstLoad)
                    i3 = 1;
                else
                    i3 = -1;
                int j3;
                if (activity.firstLoad)
                    j3 = i1;
                else
                    j3 = j1;
                for (int k3 = 0; k3 < k2; k3++) {
                    int l3 = j3 + k3 * i3;
                    if (l3 >= 0 && l3 < activity.items.size())
                        activity.bitmapCache.requestPage(((ComicDownload) activity.items.get(l3)).comicId, ((ComicDownload) activity.items.get(l3)).logoUrl);
                }

            }
            // The current row's own logo is always requested, even when no range was prefetched.
            activity.bitmapCache.requestPage(comicdownload.comicId, comicdownload.logoUrl);
        }
        return view;
    }
}
