package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a WaterfallView, laid out in columns: each item goes under the shortest column, as
 * tall as its listener says. It tells the view's scroll listener when a scroll starts and ends
 * (200 ms without a step), when a new layout has come to rest, and which item a tap hit.
 */
final class WaterfallContentView extends View implements Runnable {
	final WaterfallView parent;
	private ContentListener listener;
	private final List<Rect> rects = new ArrayList<Rect>();
	private int spacing;
	private int topMargin;
	private int titleHeight;
	private int offset;
	private boolean scrolling = false;
	private boolean relaidOut = false;
	private int pressed = -1;
	private float downY;

	WaterfallContentView(WaterfallView parent, Context context) {
		super(context);
		this.parent = parent;
	}

	final void setContentListener(ContentListener l) {
		if (listener != null)
			listener.setContentView(null);
		listener = l;
		if (listener != null)
			listener.setContentView(this);
		relayout();
	}

	final void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * The gap between items and columns, the space above each item and the height of its title.
	 */
	final void updateItem(int spacing, int topMargin, int titleHeight) {
		this.spacing = spacing;
		this.topMargin = topMargin;
		this.titleHeight = titleHeight;
	}

	/**
	 * The items have changed: they are laid out again.
	 */
	final void relayout() {
		relaidOut = true;
		requestLayout();
		invalidate();
	}

	final void release() {
		setContentListener(null);
		removeCallbacks(this);
	}

	private int layoutItems(int width) {
		rects.clear();
		int count = listener != null ? listener.getCount() : 0;
		int columns = listener != null ? Math.max(1, listener.getColumnCount()) : 1;
		int columnWidth = (width - spacing * (columns + 1)) / columns;
		int[] bottoms = new int[columns];
		for (int i = 0; i < count; i++) {
			int column = 0;
			for (int c = 1; c < columns; c++) {
				if (bottoms[c] < bottoms[column])
					column = c;
			}
			int left = spacing + column * (columnWidth + spacing);
			int top = bottoms[column] + topMargin;
			int bottom = top + listener.getItemHeight(i, columnWidth);
			rects.add(new Rect(left, top, left + columnWidth, bottom));
			bottoms[column] = bottom;
		}
		int height = 0;
		for (int b : bottoms)
			height = Math.max(height, b);
		return height + offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, layoutItems(width));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (relaidOut) {
			relaidOut = false;
			if (parent.scrollListener != null)
				parent.scrollListener.onScrollEnd();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect visible = new Rect();
		if (listener == null || !getLocalVisibleRect(visible))
			return;
		for (int i = 0; i < rects.size(); i++) {
			if (Rect.intersects(rects.get(i), visible))
				listener.drawItem(canvas, i, rects.get(i), i == pressed);
		}
	}

	/**
	 * Items whose area meets the band from top to bottom (in this view's coordinates).
	 */
	final int[] getItemPosition(int top, int bottom) {
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < rects.size(); i++) {
			if (rects.get(i).bottom >= top && rects.get(i).top <= bottom)
				found.add(i);
		}
		int[] ids = new int[found.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = found.get(i);
		return ids;
	}

	final Rect getItemRect(int index) {
		return index >= 0 && index < rects.size() ? rects.get(index) : null;
	}

	/**
	 * Draws the item again, e.g. once its picture has come.
	 */
	final void setSelection(int index) {
		Rect rect = getItemRect(index);
		if (rect != null)
			invalidate(rect);
	}

	final void onParentScrolled() {
		if (!scrolling) {
			scrolling = true;
			if (parent.scrollListener != null)
				parent.scrollListener.onScrollStart();
		}
		removeCallbacks(this);
		postDelayed(this, 200);
	}

	/**
	 * The scroll has ended.
	 */
	@Override
	public final void run() {
		scrolling = false;
		if (parent.scrollListener != null)
			parent.scrollListener.onScrollEnd();
	}

	private int itemAt(float x, float y) {
		for (int i = 0; i < rects.size(); i++) {
			if (rects.get(i).contains((int) x, (int) y))
				return i;
		}
		return -1;
	}

	/**
	 * A tap (a touch that moves less than the touch slop) selects the item under it; the item
	 * shows pressed while the finger is down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pressed = itemAt(event.getX(), downY);
		} else if (action == MotionEvent.ACTION_UP && pressed >= 0 && parent.scrollListener != null) {
			parent.scrollListener.onItemSelected(pressed);
			pressed = -1;
		} else if (action != MotionEvent.ACTION_MOVE
				|| Math.abs(event.getY() - downY) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			pressed = -1;
		}
		invalidate();
		return true;
	}
}
