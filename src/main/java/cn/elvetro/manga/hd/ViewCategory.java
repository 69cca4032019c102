/*
 * Grid of category items below a header of featured items, with logos loaded in the background.
 * load clears both lists and starts a LoadTask. buildHeader gives header items negative ids, while
 * grid items keep their positive groupId. PageLoader delivers each logo to onPageLoaded, which
 * routes it by the sign of the id to a grid or header cell found by tag, and trims cached bitmaps
 * far from the visible range. init must run before loading, and release tears everything down.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvetro.common.widget.HeaderGridView;
import cn.elvetro.manga.logic.CategoryItem;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewCategory extends HeaderGridView implements AdapterView.OnItemClickListener, PageLoadListener {

    /**
     * Ids for header logos, one per header item, filled by buildHeader.
     */
    int[] itemIds;
    List items = new ArrayList();
    List headerItems = new ArrayList();
    private LoadTask loadTask = null;
    LinearLayout headerContainer;
    boolean hasHeader;
    CategoryAdapter adapter = new CategoryAdapter(this);

    PageLoader bitmapCache = new PageLoader();
    int spacing = 10;
    int itemWidth = 0;
    private int padding = 10;
    SearchCallback itemClickListener = null;
    int horizontalPadding;
    int logoWidth;
    int logoHeight;
    int topPadding;

    /**
     * Static, so init on any instance changes the column count used by every instance.
     */
    static int columnCount = 3;
    private HeaderClickListener clickListener = new HeaderClickListener(this);
    int offset = 0;

    public ViewCategory(Context context) {
        super(context);
    }

    public ViewCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Searches grid items first, then header items, and returns the first item whose groupId
     * matches, or null.
     */
    public final CategoryItem findItem(int id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (((CategoryItem)items.get(i)).groupId == id)
                    return (CategoryItem)items.get(i);
            }
        }

        if (headerItems != null) {
            for (int i = 0; i < headerItems.size(); i++) {
                if (((CategoryItem)headerItems.get(i)).groupId == id)
                    return (CategoryItem)headerItems.get(i);
            }
        }
        return null;
    }

    /**
     * Example: first visible position 6 and last 14 give count 8 and a window from -2 to 22. A
     * logo for an item at index 25 is dropped, while one inside the window is cached and shown.
     */
    @Override
    public final void onPageLoaded(int id, Bitmap bitmap) {
        if (bitmap == null)
            return;

        // Positive ids belong to grid items. Header ids from buildHeader are Integer.MIN_VALUE
        // plus an index, so they take the else branch.
        if (id > 0) {
            int firstIndex,
                lastIndex;
            firstIndex = this.getFirstVisiblePosition();
            lastIndex = this.getLastVisiblePosition();
            // ignore
            if (lastIndex < firstIndex)
                return;

            int itemIndex = 0;
            int count = lastIndex - firstIndex;

            Iterator iter = items.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    itemIndex = -1;
                    break;
                }
                if (((CategoryItem)iter.next()).groupId == id) {
                    break;
                }

                itemIndex++;
            }
             
            int rightBound = lastIndex + count;
            int leftBound = firstIndex - count;

            if (itemIndex < leftBound || itemIndex > rightBound)
                return;

            // recycle bitmaps of items far outside the visible range
            for (int i = 0; i < items.size(); i++) {
                // Stops once the cache holds no more than three times the visible count, and skips
                // items inside the window.
                if (bitmapCache.getCacheSize() <= count * 3)
                    break;

                if (i >= leftBound && i <= rightBound)
                    continue;
                CategoryItem item = (CategoryItem)items.get(i);
                bitmapCache.recycleBitmap(item.groupId);
            }

            bitmapCache.cacheBitmap(id, bitmap);

            // This tag must match the one set on the grid cell's logo, built from the same id.
            ImageView mangaLogo = (ImageView)findViewWithTag(String.format("gridItemlogo%d", id));
            if (mangaLogo != null) {
                mangaLogo.setImageBitmap(bitmap);
            }
        } else {
            if (headerContainer != null) {
                ImageView mangaLogo = (ImageView)headerContainer.findViewWithTag(String.format("header_item_logo_%d", id));
                if (mangaLogo != null) {
                    mangaLogo.setImageBitmap(bitmap);
                }
            }
        }
    }


    public final void setItemClickListener(SearchCallback listener) {
        itemClickListener = listener;
    }

    /**
     * Converts spacing and padding from dip to pixels and derives itemWidth as screen width
     * divided by the column count, minus padding on both sides. For example, 1080 px across 3
     * columns with 20 px padding gives 360 - 40 = 320. Also registers this view as the PageLoader
     * listener.
     */
    public final void init() {
        bitmapCache.init(2, this);
        spacing = DisplayUtils.dipToPx(spacing, getContext());
        padding = DisplayUtils.dipToPx(padding, getContext());
        columnCount = getContext().getResources().getInteger(R.integer.category_column);
        itemWidth = (int) ((float) DisplayUtils.getScreenWidth(getContext()) / columnCount);
        itemWidth -= padding * 2;
        horizontalPadding = DisplayUtils.dipToPx(5.0F, getContext());
        topPadding = DisplayUtils.dipToPx(15.0F, getContext());
        setOnItemClickListener(this);
    }

    /**
     * Cancels loading before clearing references. The lists are nulled afterwards, so the view
     * cannot be loaded again after this.
     */
    public final void release() {
        setOnItemClickListener(null);
        cancelLoad();
        loadTask = null;
        setAdapter(null);
        adapter = null;
        if (bitmapCache != null) {
            bitmapCache.release();
            bitmapCache = null;
        }
        itemClickListener = null;
        items.clear();
        items = null;
        headerItems.clear();
        headerItems = null;
    }

    /**
     * Clears the old data and redraws, then cancels any running LoadTask and starts a new one.
     */
    public final void load() {
        items.clear();
        headerItems.clear();
        refreshAdapter();
        cancelLoad();
        loadTask = new LoadTask(this);
        loadTask.execute();
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Logo and button are sized to logoWidth and logoHeight. The logo's tag lets onPageLoaded find
     * it, and the button's tag holds the index for the header click listener. The logo is
     * requested under itemId.
     */
    final View createHeaderItem(CategoryItem item, int index, int itemId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerItem = inflater
                .inflate(R.layout.layout_cate_item, null);

        ImageView mangaLogo = (ImageView)headerItem
                .findViewById(R.id.gridItemlogo);

        ViewGroup.LayoutParams lp = mangaLogo.getLayoutParams();
        lp.width = logoWidth;
        lp.height = logoHeight;
        mangaLogo.setLayoutParams(lp);
        mangaLogo.setTag(String.format("header_item_logo_%d", itemId));
        Button button = (Button)headerItem.findViewById(R.id.gridItemButton);
        ViewGroup.LayoutParams btnLp = button.getLayoutParams();
        btnLp.width = logoWidth;
        btnLp.height = logoHeight;
        button.setLayoutParams(btnLp);
        button.setTag(Integer.valueOf(index));
        button.setOnClickListener(clickListener);

        bitmapCache.requestPage(itemId, item.logo);
        return headerItem;
    }

    // Rebuilds the header from the header items, two items per row.
    static void buildHeader(ViewCategory category) {
        category.removeHeaderViews();
        int size = category.headerItems.size();
        category.itemIds = new int[size];
        category.headerContainer = new LinearLayout(category.getContext());
        category.headerContainer.setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        while (i < size) {
            // Example: index 0 gets Integer.MIN_VALUE and index 1 gets Integer.MIN_VALUE + 1; five
            // items give rows of 2, 2 and 1. Only the first row gets the top padding.
            category.itemIds[i] = i + Integer.MIN_VALUE;
            LinearLayout row = new LinearLayout(category.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            if (i == 0) {
                row.setPadding(category.horizontalPadding, category.topPadding, category.horizontalPadding, 0);
            } else {
                row.setPadding(category.horizontalPadding, 0, category.horizontalPadding, 0);
            }
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(category.createHeaderItem((CategoryItem) category.headerItems.get(i), i, category.itemIds[i]));
            i++;
            if (i < category.headerItems.size()) {
                category.itemIds[i] = i + Integer.MIN_VALUE;
                row.addView(category.createHeaderItem((CategoryItem) category.headerItems.get(i), i, category.itemIds[i]));
                i++;
            }
            category.headerContainer.addView(row);
        }
        category.addHeaderView(category.headerContainer);
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Each header view counts as columnCount positions, so one header with 3 columns turns
		// position 4 into item 1. Positions outside the item list are ignored.
		int apos = pos - getHeaderViewCount() * columnCount;
		if (apos >= 0 && apos < items.size()) {
			CategoryItem item = (CategoryItem) items.get(apos);
			if (item != null && itemClickListener != null) {
				itemClickListener.onCategoryClick(item.function, item.name,
						item.param, item.groupId);
			}
		}
	}
}
