/*
 * Shows a paged network manga list in a ListView with a footer that reports loading state, and
 * loads the next page when the footer scrolls into view. loadNextPage starts a MangaListLoadTask
 * and replaces any running one; setFooterState and showEmptyState report the outcome, and
 * endReached stops further scroll-triggered loads. Cover images arrive through onPageLoaded, keyed
 * by ids built as in makeLogoId, and are cached in a PageLoader that is trimmed to the screens
 * around the visible rows. initViews must run after inflation and before any loading. After
 * release the view cannot be reused, because items and the adapter are null.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.CodeMessage;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络漫画列表.
 */
public class ViewNetMangaList extends RelativeLayout implements
		AbsListView.OnScrollListener, ListLoadCallback, PageLoadListener {
	int margin;
	int loadedCount = 0;
	List items = new ArrayList();
	private MangaListAdapter adapter = new MangaListAdapter(this, (byte)0);
	MangaLoadListener loadListener = null;
	private MangaListLoadTask loadTask = null;
	private boolean finished = false;

	private boolean footerVisible = false;
	ListView listView = null;
	private LinearLayout footerView = null;
	private TextView footerText = null;
	private ProgressBar footerProgress = null;
	ViewDownloadStatusBox statusBox = null;

	/**
	 * Set when the footer shows its finished state; while true, onScroll starts no further loads.
	 */
	boolean endReached = false;
	MangaListener mangaListener = null;
	int currentPosition = 0;
	CodeMessage[] mangaItems = null;

	PageLoader imageCache = new PageLoader();
	boolean ready = true;

	int state = 0;

	public ViewNetMangaList(Context context) {
		super(context);
	}

	public ViewNetMangaList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewNetMangaList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 由来源和漫画id组合出图片id，来源占最高两位.
	 */
	static int makeLogoId(int source, int mangaId) {
		// Source goes in the top two bits and the manga id in the low 30, so source must be 0 to 3
		// and the id below 2^30 for onPageLoaded to split them back; for example, source 1 and id
		// 5 give 0x40000005.
		return source << 30 | mangaId;
	}

	private void setFooterVisible(boolean visible) {
		footerVisible = visible;
		if (footerView != null) {
			// Only the footer's own visibility changes; the footer view stays attached to the
			// list.
			footerView.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
			listView.setFooterDividersEnabled(footerVisible);

		}
	}

	/**
	 * 按漫画id查找列表中的位置，找不到返回-1.
	 */
	static int indexOfManga(ViewNetMangaList list, int mangaId) {
		for (int i = 0; i < list.items.size(); i++) {
			if (((MangaItem) list.items.get(i)).id == mangaId) {
				return i;
			}
		}
		return -1;
	}

	static void updateFooterVisible(ViewNetMangaList list, boolean visible) {
		list.setFooterVisible(visible);
	}

	static boolean clearEndReached(ViewNetMangaList list) {
		list.endReached = false;
		return false;
	}

	/****
	 * 加载下一页.
	 */
	final void loadNextPage() {
		// Needs a load listener and an unfinished list; the previous task is cancelled so only the
		// newest one is kept.
		if (loadListener != null && !finished) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new MangaListLoadTask(this);
			loadTask.executeCompat(new Void[0]);
		}
	}

	/**
	 * 设置列表底部的状态
	 * 
	 * @param state
	 */
	public final void setFooterState(int state) {
		if (footerView != null) {
			boolean isFinished = false;
			int msgResId = R.string.manga_network_download_manage_no_item;
			// States other than 1 and 2 show the no-item text and leave the progress bar's
			// visibility unchanged.
			switch (state) {
			case 2:
				isFinished = true;
				msgResId = R.string.manga_list_footer_finished;
				footerProgress.setVisibility(View.GONE);
				break;
			case 1:
				msgResId = R.string.manga_list_footer_loading;
				footerProgress.setVisibility(View.VISIBLE);
			}

			if (isFinished) {
				endReached = true;
			}

			footerText.setText(msgResId);
			// Makes the footer visible without touching footerVisible, so scroll-triggered loading
			// still follows setFooterVisible.
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPageLoaded(int id, Bitmap image) {
		if (listView == null || image == null) {
			return;
		}

		int listStart = listView.getFirstVisiblePosition();
		int listEnd = listView.getLastVisiblePosition();
		if (listEnd < listStart) {
			return;
		}

		// The preload window reaches one screen beyond each edge: with rows 10 to 14 visible,
		// screenSize is 4 and the window is 6 to 18.
		int screenSize = listEnd - listStart;
		int preloadStart = listStart - screenSize;
		int preloadEnd = listEnd + screenSize;

		// Reverses makeLogoId: 0x40000005 gives source 1 from the top two bits and id 5 from the
		// low 30 bits, which are kept by shifting the top bits off and back.
		int source = id >>> 30;
		int mangaId = (id << 2) >>> 2;

		int position = -1;
		for (int i = 0; i < items.size(); i++) {
			if (((MangaItem) items.get(i)).source == source
					&& ((MangaItem) items.get(i)).id == mangaId) {
				position = i;
				break;
			}
		}

		// Images for rows outside the window are dropped instead of cached.
		if (position < preloadStart || position > preloadEnd) {
			return;
		}

		// 在容量允许的情况下，尽量多cache几个可视的屏幕，屏幕外的会被自动清除，以节省内存。
		for (int i = 0; i < items.size(); i++) {
			// Evicts from row 0 upward, recycling only rows outside the window, and stops once the
			// cache holds at most three screens of entries; with screenSize 4 that is 12.
			if (imageCache.getCacheSize() <= screenSize * 3) {
				break;
			}

			if (!(i >= preloadStart && i <= preloadEnd)) {
				source = ((MangaItem) items.get(i)).source;
				mangaId = ((MangaItem) items.get(i)).id;
				int recycleId = (source << 30) | mangaId;
				imageCache.recycleBitmap(recycleId);
			}
		}

		imageCache.cacheBitmap(id, image);

		// The row's logo view is found by its tag, for example "logo_1073741829" for source 1 and
		// id 5; if no view has that tag, the image is only cached.
		ImageView imageView = (ImageView) listView.findViewWithTag(String
				.format("logo_%d", id));
		if (imageView != null) {
			imageView.setImageBitmap(image);
		}
	}

	public final void setMangaListener(MangaListener l) {
		mangaListener = l;
	}

	public final void setLoadListener(MangaLoadListener l) {
		loadListener = l;
	}

	@Override
	public final void refreshList() {
		loadNextPage();
	}

	/**
	 * 页面各组件初始化
	 */
	public final void initViews() {
		// Children are looked up here, so this must run after the layout holding this view is
		// inflated.
		listView = (ListView) findViewById(R.id.list);
		statusBox = (ViewDownloadStatusBox) findViewById(R.id.status_box);
		statusBox.setListener(this);

		// setup footer
		View tmpFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.list_footer, null);
		footerView = (LinearLayout) tmpFooterView
				.findViewById(R.id.footer_holder);
		footerView.setBackgroundResource(0);
		footerText = (TextView) tmpFooterView.findViewById(R.id.info);
		footerProgress = (ProgressBar) tmpFooterView
				.findViewById(R.id.progress);
		footerView.setOnClickListener(new FooterClickListener(this));

		listView.setOnItemClickListener(new MangaListClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		// The footer is added before setAdapter, which ListView required on older platform
		// versions.
		listView.addFooterView(tmpFooterView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);

		statusBox.initViews();

		// Registers this view as the listener that receives loaded images in onPageLoaded.
		imageCache.init(2, this);
		margin = DisplayUtils.dipToPx(3.0F, getContext());
	}

	/**
	 * 释放本分页所有资源
	 */
	public final void release() {
		if (imageCache != null) {
			imageCache.release();
			imageCache = null;
		}

		if (listView != null) {
			listView.setOnScrollListener(null);
			listView.setAdapter(null);
			listView = null;
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (statusBox != null) {
			statusBox.setListener(null);
			statusBox.release();
			statusBox = null;
		}

		adapter = null;
		// After this, items and adapter are null, so the view must not be reset or reloaded.
		items.clear();
		items = null;
		loadListener = null;
		footerView = null;
		footerText = null;
		footerProgress = null;
		mangaListener = null;
	}

	public final void reset() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		// Returns the counters to the first-page state and then starts loading page one; the
		// footer stays hidden until it is made visible again.
		items.clear();
		loadedCount = 0;
		finished = false;
		setFooterVisible(false);
		notifyDataChanged();
		loadNextPage();
	}

	public final int getCurrentPosition() {
		return currentPosition;
	}

	public final CodeMessage[] getMangaItems() {
		return mangaItems;
	}

	public final void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected final void showEmptyState() {
		// With no rows loaded, the status box shows a failure with a retry prompt; otherwise the
		// footer switches to its finished state, which also sets endReached.
		if (loadedCount == 0) {
			statusBox.showMessage(R.string.load_status_failed,
					R.string.load_status_click_retry);
		} else {
			setFooterState(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load more when reaching bottom
		if (footerVisible && !endReached) {
			// ListView's count includes the footer, so the last visible position equals count - 1
			// only when the footer row is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadNextPage();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
