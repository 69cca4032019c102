/*
 * Scroll container for a waterfall list: a vertical root layout holds a header strip, a content
 * view that lays out the items, and a footer strip. Item queries, selection and offsets are
 * forwarded to the content view. Scrolling is reported both to the content view and to an optional
 * scroll listener. reset tears the hierarchy down and nulls every part, after which the null
 * checks turn most calls into no-ops.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class WaterfallView extends ScrollView {
	private LinearLayout rootLayout = null;
	private LinearLayout headerLayout = null;
	private LinearLayout footerLayout = null;
	private WaterfallContentView contentView = null;
	public boolean scrollEnabled = true;
	ScrollListener scrollListener = null;

	public WaterfallView(Context context) {
		super(context);
		initViews();
	}

	public WaterfallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public WaterfallView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Runs from every constructor. Header and footer get full width and wrap-content height, while
	 * the content view is added with default params and made clickable and focusable so it can
	 * receive touches and focus.
	 */
	private void initViews() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout = new LinearLayout(getContext());
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		contentView = new WaterfallContentView(this, getContext());
		contentView.setClickable(true);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		footerLayout = new LinearLayout(getContext());
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(headerLayout, params);
		rootLayout.addView(contentView);
		rootLayout.addView(footerLayout, params);
		addView(rootLayout, params);
		setDrawingCacheEnabled(false);
	}

	/**
	 * Empties and detaches every part before nulling the fields; nothing rebuilds the hierarchy,
	 * so the view cannot be filled again afterwards.
	 */
	public final void reset() {
		headerLayout.removeAllViews();
		footerLayout.removeAllViews();
		contentView.release();
		rootLayout.removeView(headerLayout);
		rootLayout.removeView(footerLayout);
		rootLayout.removeView(contentView);
		removeView(rootLayout);
		scrollListener = null;
		headerLayout = null;
		footerLayout = null;
		contentView = null;
		rootLayout = null;
	}

	public final void setOffset(int offset) {
		if (contentView != null)
			contentView.setOffset(offset);
	}

	/**
	 * This method has no null check, so it must not be called after reset.
	 */
	public final void updateItem(int index, int width, int height) {
		contentView.updateItem(index, width, height);
	}

	public final void addHeaderView(View view) {
		if (headerLayout != null)
			headerLayout.addView(view);
	}

	public final void setContentListener(ContentListener listener) {
		if (contentView != null)
			contentView.setContentListener(listener);
	}

	public final void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Returns null after reset; otherwise the point is passed unchanged to the content view.
	 */
	public final int[] getItemPosition(int x, int y) {
		int[] res = null;
		if (contentView != null) {
			res = contentView.getItemPosition(x, y);
		}
		return res;
	}

	public final Rect getItemRect(int index) {
		Rect res = null;
		if (contentView == null) {
			res = null;
		} else {
			res = contentView.getItemRect(index);
		}

		return res;
	}

	public final void clearHeaderViews() {
		if (headerLayout != null)
			headerLayout.removeAllViews();
	}

	public final void addFooterView(View view) {
		if (footerLayout != null)
			footerLayout.addView(view);
	}

	/**
	 * Top edge of the content view's visible part in the content view's own coordinates, taken
	 * from getLocalVisibleRect; returns 0 after reset.
	 */
	public final int getVisibleTop() {
		int i = 0;
		if (contentView != null) {
			Rect rect = new Rect();
			contentView.getLocalVisibleRect(rect);
			i = rect.top;
		}
		return i;
	}

	public final void setSelection(int index) {
		if (contentView != null)
			contentView.setSelection(index);
	}

	/**
	 * Serves as a hook: each time the scroll range is queried, the listener receives the distance
	 * left below the viewport. For example, a range of 3000, a height of 800 and a scrollY of 2000
	 * report 200.
	 */
	@Override
	protected int computeVerticalScrollRange() {
		if (scrollListener != null) {
			// distance left between the bottom of the viewport and the end of the content
			scrollListener
					.onScrollRemaining(super.computeVerticalScrollRange()
							- (getHeight() + getScrollY()));
		}
		return super.computeVerticalScrollRange();
	}

	public final int getVisibleBottom() {
		int i = 0;
		if (contentView != null) {
			Rect rect = new Rect();
			contentView.getLocalVisibleRect(rect);
			i = rect.bottom;
		}
		return i;
	}

	/**
	 * Each draw of the scroll view also schedules a redraw of the content view through
	 * postInvalidate, rather than drawing it immediately.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (contentView != null) {
			contentView.postInvalidate();
		}
	}

	/**
	 * The content view is notified first and the listener second; only then does the superclass
	 * record the scroll.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (contentView != null)
			contentView.onParentScrolled();
		if (scrollListener != null) {
			scrollListener.onScrolled();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
