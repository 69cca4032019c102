/*
 * Shows up to six recommended manga in a grid next to search. Shelf titles are skipped first, and
 * others fill any gaps. initGrid attaches the adapter and click listener and starts a PageLoader
 * that reports to this view. filterRecommend rebuilds the shared items list from a server array
 * and the shelf read from HistoryTable2, then refreshes the adapter. onPageLoaded caches each logo
 * and puts it into the ImageView tagged with the item's index. release drops the listener, loader,
 * grid and adapter.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewSearchRecom extends LinearLayout implements PageLoadListener {
	private GridView gridView = null;
	List items = new ArrayList();
	private RecomAdapter adapter = new RecomAdapter(this, (byte) 0);
	PageLoader imageCache = new PageLoader();
	RecomListener listener;

	public ViewSearchRecom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSearchRecom(Context context) {
		super(context);
	}

	/**
	 * 显示推荐的数据表
	 */
	public final void initGrid() {
		this.gridView = (GridView) findViewById(R.id.gridview);
		if (this.gridView != null)
			gridView.setAdapter(adapter);
		// The click listener and image loader are set up even if the grid was not found.
		this.gridView.setOnItemClickListener(new RecomItemClickListener(this));
		imageCache.init(2, this);
	}

	/**
	 * 下载完图片后的回调接口
	 */
	@Override
	public final void onPageLoaded(int index, Bitmap bitmap) {
		if (bitmap != null) {
			imageCache.cacheBitmap(index, bitmap);
			// The bitmap is cached even when no ImageView with the tag "recomlogo" plus the index
			// is on screen now.
			ImageView logo = (ImageView) findViewWithTag(String.format(
					"recomlogo%d", Integer.valueOf(index)));
			if (logo != null) {
				logo.setImageBitmap(bitmap);
			}
		}
	}

	public final void setListener(RecomListener listener) {
		this.listener = listener;
	}

	/**
	 * 优先推荐书架中没有的漫画，不足6本时再用其余漫画补足
	 */
	public final void filterRecommend(MangaInfo[] mangaInfos) {
		items.clear();
		TextView hint = (TextView) findViewById(R.id.recom_hint);
		// With no input the hint is hidden and the grid is refreshed to show the emptied list.
		if (mangaInfos == null || mangaInfos.length == 0) {
			hint.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return;
		}
		HistoryTable2 historyTable = new HistoryTable2();
		HistoryItem[] historyItems = null;
		// If the table cannot be opened, historyItems stays null and every manga counts as not on
		// the shelf.
		if (historyTable.open(getContext())) {
			historyItems = historyTable.getShelf();
			historyTable.close();
		}
		for (MangaInfo mangaInfo : mangaInfos) {
			boolean isNew = true;
			if (historyItems != null) {
				for (HistoryItem historyItem : historyItems) {
					if (mangaInfo.mangaId == historyItem.mid) {
						isNew = false;
						break;
					}
				}
			}
			if (isNew) {
				items.add(mangaInfo);
			}
			if (items.size() >= 6) {
				break;
			}
		}
		// The second pass fills up to six in input order, skipping ids already taken. Given 8
		// manga with 5 on the shelf, pass one adds 3 and pass two adds 3 shelf titles.
		if (items.size() < 6) {
			for (MangaInfo mangaInfo : mangaInfos) {
				boolean isNew = true;
				Iterator iterator = items.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					MangaInfo item = (MangaInfo) iterator.next();
					if (mangaInfo.mangaId == item.mangaId) {
						isNew = false;
						break;
					}
				} while (true);
				if (isNew) {
					items.add(mangaInfo);
				}
				if (items.size() >= 6) {
					break;
				}
			}
		}
		// If nothing was picked, the method returns without notifying the adapter.
		if (items.size() == 0) {
			hint.setVisibility(View.GONE);
			return;
		}
		hint.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public final void release() {
		// After release, imageCache, gridView and adapter are null, so initGrid and onPageLoaded
		// cannot run again on this instance.
		this.listener = null;
		if (imageCache != null) {
			imageCache.release();
			imageCache = null;
		}
		if (gridView != null) {
			gridView.setAdapter(null);
			gridView = null;
		}
		adapter = null;
		items.clear();
	}

}
