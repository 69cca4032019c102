/*
 * Grid of manga categories that fetches the group list from the API, appends it to its items and
 * shows covers through a page loader that calls back into onPageLoaded. Its adapter and click
 * listener read the items, loader and scroll fields directly, so setupGrid must run before any
 * binding or load. Loads go through load, which empties items and the image cache first, and
 * refresh limits reloads by time.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.GroupListResponse;
import cn.elvetro.manga.logic.CategoryItem;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.DisplayUtils;

public final class MangaGridView extends HDViewAsyncBaseGrid implements LifecycleView, PageLoadListener {
    List items;
    PageLoader imageLoader;
    /**
     * First visible position seen at the last bind and the scroll direction derived from it, both
     * written by the adapter.
     */
    int lastFirstVisible;
    boolean scrollingUp;
    private MangaGridAdapter adapter;
    private MangaGridItemClickListener itemClickListener;
    /**
     * Elapsed realtime of the last load start; 0 means never loaded, which lets the first refresh
     * through.
     */
    private long lastRefreshTime;

    public MangaGridView(Context pContext) {
        super(pContext);
        this.lastRefreshTime = 0L;
    }

    private void clearItems() {
        if (this.items != null)
            this.items.clear();
        if (this.imageLoader != null) {
            this.imageLoader.clearQueue();
            this.imageLoader.clearCache();
        }
    }

    public final View asView() {
        return this;
    }

    protected final OperationStatus parseResult(Object result) {
        OperationStatus status;
        if (result == null) {
            status = null;
        } else {
            status = new OperationStatus();
            GroupListResponse response = (GroupListResponse) result;
            status.code = response.returnCode;
            // Enabled false makes the load task disable pull from end, so the whole list comes in
            // one page.
            status.enabled = false;
            if (response.groups != null) {
                status.count = response.groups.size();
                // Groups are appended, not replaced; load clears the list first so a reload does
                // not duplicate entries.
                this.items.addAll(response.groups);
            }
        }
        return status;
    }

    public final void onPageLoaded(int mid, Bitmap bitmap) {
        if (bitmap != null) {
            int start = getFirstVisiblePosition();
            int end = getLastVisiblePosition();
            if (end >= start) {
                int visibleLength = end - start;
                int arrayPos = -1;

                for (int j1 = 0; j1 < items.size(); j1++) {
                    if (((CategoryItem) items.get(j1)).groupId == mid) {
                        arrayPos = j1;
                        break;
                    }
                }

                int rangeMax = end + visibleLength;
                // Example: visible 10 to 14 gives length 4 and a keep range of 6 to 18; a bitmap
                // for an item outside it is neither cached nor shown.
                int rangeMin = start - visibleLength;

                if (arrayPos >= rangeMin && arrayPos <= rangeMax) {
                    // free cached bitmaps outside the range around the visible items
                    for (int i = 0; i < items.size() && imageLoader.getCacheSize() > visibleLength * 3; i++)
                        if (i < rangeMin || i > rangeMax)
                            imageLoader.recycleBitmap(((CategoryItem) items.get(i)).groupId);

                    imageLoader.cacheBitmap(mid, bitmap);
                    // Finds the cover by the boxed id tag set in the adapter; if that cell is not
                    // on screen the bitmap is only cached.
                    ImageView cover = (ImageView) findViewWithTag(mid);
                    if (cover != null)
                        cover.setImageBitmap(bitmap);
                }

            }
        }
    }

    public final void setupGrid(BaseAdapter unused) {
        this.items = new ArrayList();
        this.adapter = new MangaGridAdapter(this);
        this.imageLoader = new PageLoader();
        this.imageLoader.init(1, this);
        // The loader and items must exist before the base setup, since the adapter reads them.
        super.setupGrid(this.adapter);
        this.setColumns(this.getContext().getResources().getInteger(R.integer.hd_category_grid_num_columns));
        this.itemClickListener = new MangaGridItemClickListener(this);
        this.setOnItemClickListener(this.itemClickListener);
        GridView gridView = getGridView();
        gridView.setStretchMode(1);
        gridView.setColumnWidth(DisplayUtils.dipToPx(132F, getContext()));
    }

    /**
     * Only a true visible flag reloads, and it still passes the 30 minute limit.
     */
    public final void onVisibilityChanged(boolean visible) {
        if (visible) {
            refresh();
        }
    }

    public final void refresh() {
        // reload at most every 30 minutes
        long now = SystemClock.elapsedRealtime();
        if (lastRefreshTime == 0L || Math.abs(now - lastRefreshTime) > 1800000L) {
            lastRefreshTime = now;
            load();
        }
    }

    public final void release() {
        clearItems();
    }

    public final void load() {
        clearItems();
        adapter.notifyDataSetChanged();
        super.load();
    }

    protected final Object buildParam() {
        // Also stamps the refresh time, so any load, not only refresh, restarts the 30 minute
        // window.
        lastRefreshTime = SystemClock.elapsedRealtime();
        ApiClient client = new ApiClient();
        return client.getMangaGroups();
    }
}
