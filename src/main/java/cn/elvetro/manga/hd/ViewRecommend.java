/*
 * Shows recommendation items as a paged waterfall with a "load more" footer, and loads their logos
 * through a PageLoader. init must run once before use: it converts the sizes to pixels, builds the
 * title backgrounds and footer, and wires the WaterfallView, status box and image loader back to
 * this view. RecommendLoadTask fetches the pages: startLoad begins one, onScrollRemaining asks for
 * the next page near the end, and showError or showFooterState report the outcome. Scroll
 * callbacks request logos around the visible area, and onPageLoaded caches them and trims the
 * cache. reset starts over from page zero, and release tears everything down.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewRecommend extends RelativeLayout implements Refreshable,ScrollListener,PageLoadListener {
	public int titleHeight = 26;// 标题固定高度
	public int spacing = 10; // 图片为间距
	public int topMargin = 5; // 图片顶部空间
	public int bottomMargin = 10; // 图片底部空间
	public int textSize = 13; // 标题字体大小
	public int columnCount = 2; // 列数
	public int itemMinHeight = 40; // 条目最小高度

	/**
	 * The current page. At 0, errors go to the full-screen status box instead of the footer.
	 */
	int pageIndex = 0; // 当前页

	/**
	 * Stops startLoad from starting a second task while one is running. reset clears it.
	 */
	boolean loading = false; // 加载状态标志
	
	private boolean footerVisible = false;
	/**
	 * Set by footer error state 2. It stops automatic paging in onScrollRemaining until something
	 * clears it.
	 */
	boolean hasError = false; // 是否有错误产生

	Paint paint = new Paint();
	Paint borderPaint = new Paint();

	private LinearLayout footerLayout = null;
	private TextView footerText = null;
	private ProgressBar footerProgress = null;
	ViewDownloadStatusBox statusBox = null;

	private RecommendLoadTask loadTask = null;

	PageLoader imageCache = new PageLoader();

	List<RecomItem> items = new ArrayList<RecomItem>();

	WaterfallView waterfall = null;

	RecommendItemClickListener itemClickListener = null;

	WaterfallListener refreshListener = null;

	NinePatch normalBg = null;
	NinePatch selectedBg = null;

	public ViewRecommend(Context context) {
		super(context);
	}

	public ViewRecommend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewRecommend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 查找指定id的条目位置，找不到时返回-1
	static int findItemIndex(ViewRecommend view, int id) {
		for (int i = 0; i < view.items.size(); i++) {
			if (view.items.get(i).itemId == id) {
				return i;
			}
		}
		return -1;
	}

	void setFooterVisible(boolean visible) {
		footerVisible = visible;
		if (this.footerLayout != null)
			this.footerLayout.setVisibility(footerVisible ? View.VISIBLE
					: View.GONE);
	}

	/**
	 * State 1 shows "loading" with the spinner and state 2 shows "click to retry" without it. Any
	 * other value shows the empty-list text and leaves the spinner as it is.
	 */
	final void showFooterState(int state) {
		if (this.footerLayout == null)
			return;
		int msgId = R.string.emptylist;

		switch (state) {
		case 1:
			msgId = R.string.loading;
			this.footerProgress.setVisibility(View.VISIBLE);
			break;
		case 2:
			msgId = R.string.error_click_retry;
			this.footerProgress.setVisibility(View.GONE);
			hasError = true;
			break;
		default:
			break;
		}

		this.footerText.setText(msgId);
		this.footerLayout.setVisibility(View.VISIBLE);
	}

	final void startLoad() {
		// No load starts until a click listener is set, because a result would have nowhere to go.
		if (itemClickListener == null)
			return;
		if (!loading) {
			if (loadTask != null)
				loadTask.cancel(true);
			loadTask = new RecommendLoadTask(this);
			loadTask.executeCompat(new Void[0]);
		}
	}

	private void preloadVisibleImages() {
		if (waterfall == null || imageCache == null)
			return;
		// 预加载下拉高度后的可见区域
		int top = waterfall.getVisibleTop();
		int bottom = waterfall.getVisibleBottom();
		if (waterfall.scrollEnabled) {
			// The window is stretched by one screen height in the scroll direction. With top 200
			// and bottom 800, it runs to 1400 when scrollEnabled, otherwise it starts at -400.
			bottom += bottom - top;
		} else {
			top -= bottom - top;
		}
		int[] ids = waterfall.getItemPosition(top, bottom);
		// The ids are passed to removeRequests before they are requested again below.
		imageCache.removeRequests(ids);
		for (int index : ids) {
			imageCache.requestPage(index, items.get(index).logoUrl);
		}
	}

	// 通知列表数据已改变
	static void notifyDataChanged(ViewRecommend view) {
		if (view.refreshListener != null) {
			view.refreshListener.onDataChanged();
		}
	}

	@Override
	public final void onItemSelected(int index) {
		if (this.itemClickListener != null && items != null
				&& items.size() > index && index >= 0) {
			itemClickListener.onItemClick(items.get(index));
		}
	}

	@Override
	public final void onPageLoaded(int index, Bitmap bm) {
		if (bm != null && waterfall != null) {
			// 获得当前可见区域
			int top = waterfall.getVisibleTop();
			int bottom = waterfall.getVisibleBottom();
			// The window is stretched both ways. Because top moves first, the range below grows by
			// twice the visible height: 100..300 becomes -100..700.
			top -= bottom - top;
			bottom += bottom - top;
			Rect rect = waterfall.getItemRect(index);
			// 缓存图片，并使该项刷新显示
			if (rect != null) {
				// Only bitmaps for items that overlap the window are cached and redrawn. Others
				// are dropped.
				if (rect.top <= bottom && rect.bottom >= top) {
					imageCache.cacheBitmap(index, bm);
					waterfall.setSelection(index);

					// 释放不在可见区域的缓存图片
					for (int i = 0; i < items.size(); i++) {
						// Eviction stops once the cache holds 20 bitmaps or fewer. Only items that
						// lie fully outside the window are recycled.
						if (imageCache.getCacheSize() <= 20)
							break;
						rect = waterfall.getItemRect(i);
						if (rect != null) {
							if (rect.top > bottom || rect.bottom < top) {
								imageCache.recycleBitmap(i);
							}
						}
					}
				}
			}
		}
	}

	// 添加HeaderView
	public final void addHeaderView(View v) {
		if (waterfall != null)
			waterfall.addHeaderView(v);
	}

	public final void setItemClickListener(RecommendItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public final void refresh() {
		startLoad();
	}

	// 初始化列表
	public final void init() {
		// 将dip单位转换为像素单位
		titleHeight = DisplayUtils.dipToPx(titleHeight, getContext());
		spacing = DisplayUtils.dipToPx(spacing, getContext());
		topMargin = DisplayUtils.dipToPx(topMargin, getContext());
		bottomMargin = DisplayUtils.dipToPx(bottomMargin, getContext());

		// 设置标题背景
		Resources resources = getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources,
				R.drawable.folder_bar);
		// NinePatch needs the chunk stored in the decoded resource. The title bars can only
		// stretch correctly if they come from 9-patch drawables.
		byte[] chunk = bitmap.getNinePatchChunk();
		normalBg = new NinePatch(bitmap, chunk, null);

		bitmap = BitmapFactory.decodeResource(resources,
				R.drawable.folder_bar_sel);
		chunk = bitmap.getNinePatchChunk();
		selectedBg = new NinePatch(bitmap, chunk, null);

		paint = new Paint();
		paint.setColor(resources.getColor(R.color.grid_cell_bg));

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View footerView = inflater.inflate(R.layout.list_footer, null);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.listview_footer);
		footerText = (TextView) footerView.findViewById(R.id.footerText);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footerpr);
		footerLayout.setOnClickListener(new RecommendFooterClickListener(this));

		statusBox = (ViewDownloadStatusBox) findViewById(R.id.downloadstate);
		statusBox.setListener(this);
		statusBox.initViews();

		refreshListener = new WaterfallListener(this);

		waterfall = (WaterfallView) this.findViewById(R.id.waterfall);
		waterfall.updateItem(spacing, topMargin, titleHeight);
		waterfall.setOffset(bottomMargin);

		waterfall.setContentListener(refreshListener);

		// The loader's listener is this view, so decoded logos come back through onPageLoaded.
		imageCache.init(2, this);

		waterfall.setScrollListener(this);

		// 加入底部footerView，使得加载更多数据时可见
		waterfall.addFooterView(footerView);
	}

	@Override
	public final void onScrollRemaining(int end) {
		if (!footerVisible || hasError) {
			return;
		}
		if (!loading) {
			// 最后可见的数据位置索引在0到100之间时，加载新数据
			if (end >= 0 && end < 100) {
				startLoad();
			}
		}

	}

	public final void release() {
		// After release, imageCache and waterfall are null. Most methods here check for null, but
		// the view is not meant to load again.
		if (this.imageCache != null) {
			this.imageCache.release();
			this.imageCache = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (this.waterfall != null) {
			waterfall.setContentListener(null);
			waterfall.reset();
			waterfall = null;
		}
		if (this.statusBox != null) {
			statusBox.setListener(null);
			statusBox.release();
			statusBox = null;
		}
		this.refreshListener = null;
		statusBox = null;
		footerLayout = null;
		footerText = null;
		paint = null;
		borderPaint = null;
		footerProgress = null;
	}

	public final void reset() {
		// 停止加载任务
		if (loadTask != null) {
			this.loadTask.cancel(true);
		}
		if (imageCache != null) {
			imageCache.clearQueue();
			imageCache.clearCache();
		}
		if (waterfall != null) {
			waterfall.clearHeaderViews();
		}
		items.clear();
		pageIndex = 0;
		loading = false;
		setFooterVisible(false);
		if (this.refreshListener != null)
			this.refreshListener.onClear();

		// 重新开始加载
		startLoad();
	}

	@Override
	public final void onScrollStart() {
		preloadVisibleImages();
	}

	@Override
	public final void onScrollEnd() {
		preloadVisibleImages();
	}

	protected final void showError() {
		// A failure on the first page replaces the whole view with a network error. Later pages
		// only turn the footer into a retry prompt.
		if (pageIndex == 0) {
			this.statusBox.showMessage(R.string.error, R.string.network_breakdown);
		} else {
			// 显示error状态
			showFooterState(2);
		}
	}
}
