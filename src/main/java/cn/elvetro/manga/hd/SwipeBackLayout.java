/*
 * Lets the user close an activity by dragging its whole window content to the right.
 * attachToActivity moves the decor view's first child into this FrameLayout and puts the layout in
 * its place, so scrolling the layout slides the page. onInterceptTouchEvent decides whether a
 * gesture belongs to the swipe, leaving it to a ViewPager, HorizontalScrollView or Gallery under
 * the finger that is not at its leftmost position. onTouchEvent then drags the content and, on
 * release, either springs it back or scrolls it off screen. A GestureDetector fed from
 * dispatchTouchEvent adds fast flings, and computeScroll drives the Scroller and finishes the
 * activity once an exit scroll ends.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import cn.elvetro.manga.util.Broadcaster;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Set by attachToActivity; until then activity, contentView and gestureDetector are null, so
	 * that call must come before any touch or scroll reaches the layout.
	 */
	private Activity activity;
	private Scroller scroller;
	/**
	 * Ends up referring to this layout itself, because it is read as the parent of the decor child
	 * just added here; scrolling it shifts every child, and a negative scrollX means the page has
	 * moved right.
	 */
	private View contentView;
	private GestureDetector gestureDetector;

	/**
	 * Width captured on changed layouts; half of it is the drag distance that finishes the
	 * activity on release, and the full width is the length of the exit scroll.
	 */
	private int viewWidth;
	/**
	 * A third of the screen width measured in the constructor; a fling whose rightward travel
	 * exceeds it qualifies even when it is slow.
	 */
	private int edgeWidth;

	/**
	 * Raw screen coordinates of the gesture start; dx and dy from here give the swipe angle, while
	 * lastRawX holds the previous MOVE's x so that each MOVE scrolls by only its own step.
	 */
	private int downRawX;
	private int downRawY;
	private int lastRawX;
	private int touchSlop;
	private boolean isSwiping;
	private boolean swipeEnabled = true;
	/**
	 * Fling thresholds: distance in pixels, velocity in pixels per second as GestureDetector
	 * reports it, timeout in milliseconds since onDown, and angle in radians from atan2 (0.8 rad
	 * is about 46 degrees).
	 */
	private static int flingDistance = 180;
	private static float flingVelocity = 2500f;
	private static long flingTimeout = 400;
	private static float maxSwipeAngle = 0.8f;
	private long downTime;
	private long flingTime;
	private float flingDx;
	private float flingDy;
	private double swipeAngle;
	/**
	 * Read by computeScroll when the Scroller ends: true makes that finished scroll close the
	 * activity, false lets the page just settle back.
	 */
	private boolean shouldFinish;
	/**
	 * Set by onFling when a qualifying fling started the exit; it shortens the exit animation and
	 * lets a release finish even after a short drag. Only onFling clears it.
	 */
	private boolean isFlingSwipe;

	private boolean hasNightView;

	private int screenWidth;
	private int screenHeight;
	private Drawable shadow;

	/**
	 * Reset to true at each intercept check and cleared when a scrollable child under the finger
	 * is not at its leftmost position; the fling paths check it before closing the page.
	 */
	private boolean isSwipeAllowed = true;
	private boolean isFirstMove = false;
	/**
	 * Horizontally scrolling descendants gathered in onLayout and tested against each touch by the
	 * find...At helpers.
	 */
	private List viewPagers = new LinkedList();
	private List scrollViews = new LinkedList();
	private List galleries = new LinkedList();
	private View nightView = null;

	/**
	 * Depth-first walk that adds each ViewPager without descending into it, so a pager nested
	 * inside another pager is not collected; any other ViewGroup is searched recursively.
	 */
	private void collectViewPagers(List viewPagers, ViewGroup view) {
		int childCount = view.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = view.getChildAt(i);
			if (child instanceof ViewPager) {
				viewPagers.add((ViewPager) child);
			} else if (child instanceof ViewGroup) {
				collectViewPagers(viewPagers, (ViewGroup) child);
			}
		}
	}

	/**
	 * Same walk as collectViewPagers, for HorizontalScrollView, but adding straight to the
	 * scrollViews field.
	 */
	private void collectScrollViews(ViewGroup view) {
		int childCount = view.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = view.getChildAt(i);
			if (child instanceof HorizontalScrollView) {
				scrollViews.add((HorizontalScrollView) child);
			} else if (child instanceof ViewGroup) {
				collectScrollViews((ViewGroup) child);
			}
		}
	}

	private void collectGalleries(List galleries, ViewGroup view) {
		int childCount = view.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = view.getChildAt(i);
			if (child instanceof Gallery) {
				galleries.add((Gallery) child);
			} else if (child instanceof ViewGroup) {
				collectGalleries(galleries, (ViewGroup) child);
			}
		}
	}

	/**
	 * Returns the first pager, in collection order, whose on-screen visible rectangle contains the
	 * event's x and y, or null when the list is null, empty or has no match.
	 */
	private static ViewPager findViewPagerAt(List viewPagers, MotionEvent event) {
		if (viewPagers == null || viewPagers.size() == 0)
			return null;
		Rect frame = new Rect();
		Iterator it = viewPagers.iterator();
		while (it.hasNext()) {
			ViewPager viewPager = (ViewPager) it.next();
			viewPager.getGlobalVisibleRect(frame);
			if (frame.contains((int) event.getX(), (int) event.getY()))
				return viewPager;
		}
		return null;
	}

	/**
	 * Same lookup as findViewPagerAt, applied to horizontal scroll views.
	 */
	private static HorizontalScrollView findScrollViewAt(List scrollViews,
			MotionEvent event) {
		if (scrollViews == null || scrollViews.size() == 0)
			return null;
		Rect frame = new Rect();
		Iterator it = scrollViews.iterator();
		while (it.hasNext()) {
			HorizontalScrollView scrollView = (HorizontalScrollView) it.next();
			scrollView.getGlobalVisibleRect(frame);
			if (frame.contains((int) event.getX(), (int) event.getY()))
				return scrollView;
		}
		return null;
	}

	private static Gallery findGalleryAt(List galleries, MotionEvent event) {
		if (galleries == null || galleries.size() == 0)
			return null;
		Rect frame = new Rect();
		Iterator it = galleries.iterator();
		while (it.hasNext()) {
			Gallery gallery = (Gallery) it.next();
			gallery.getGlobalVisibleRect(frame);
			if (frame.contains((int) event.getX(), (int) event.getY()))
				return gallery;
		}
		return null;
	}

	/**
	 * 通过Activity初始化该控件
	 * 
	 * @param activity
	 */
	public final void attachToActivity(Activity activity) {
		// Re-parents the window: the theme's windowBackground resource goes onto the decor's first
		// child, that child moves into this layout, and this layout takes its place in the decor
		// view. The first child is cast to ViewGroup, so it must be one.
		this.activity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		final ViewGroup decorView = (ViewGroup) activity.getWindow()
				.getDecorView();
		ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
		decorChild.setBackgroundResource(background);
		decorView.removeView(decorChild);
		addView(decorChild);
		this.contentView = (View) decorChild.getParent();
		decorView.addView(this);

		gestureDetector = new GestureDetector(activity, this);
		// Narrows screenWidth by 10 pixels, the bound dispatchDraw uses for the shadow; edgeWidth
		// was already derived from the unreduced width.
		screenWidth -= 10;
	}

	/**
	 * 设置当前页面是否可以通过滑动关闭
	 * 
	 * @param enabled
	 *            true表示可以通过滑动关闭，false表示不能通过滑动关闭
	 */
	public final void setSwipeEnabled(boolean enabled) {
		// Checked on every event, so it can change mid-gesture; when false, nothing reaches the
		// detector and no touch is intercepted.
		swipeEnabled = enabled;
	}

	/**
	 * Only attribute-taking constructors exist, so the layout is built from XML or with an
	 * explicit AttributeSet.
	 */
	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		scroller = new Scroller(context);
		screenWidth = DisplayUtils.getScreenWidth(context);
		screenHeight = DisplayUtils.getScreenHeight(context);
		// Example: a 1080-pixel-wide screen gives edgeWidth 360.
		edgeWidth = (int) (screenWidth / 3.0F);
		shadow = getResources().getDrawable(R.drawable.pager_bg_shadow);
		// Registering itself as its own touch listener makes onTouch forward events to the gesture
		// detector as well.
		this.setOnTouchListener(this);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset still returns true on the frame the scroll completes, so
		// isFinished() can turn true here and call finish() for an exit scroll; postInvalidate
		// keeps frames coming until then.
		if (scroller.computeScrollOffset()) {
			contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished() && shouldFinish) {
				activity.finish();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow == null || contentView == null)
			return;
		// The shadow fills a strip of its intrinsic width just left of contentView, spanning its
		// full height.
		int left = contentView.getLeft() - shadow.getIntrinsicWidth();
		int right = left + shadow.getIntrinsicWidth();
		int top = contentView.getTop();
		int bottom = contentView.getBottom();
		// Skipped once the scroller's x lies beyond the reduced screen width.
		if (Math.abs(scroller.getCurrX()) <= screenWidth) {
			shadow.setBounds(left, top, right, bottom);
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees each event first, including ones that children consume, so onDown
		// timing and flings are tracked over child views too; normal dispatch then runs
		// regardless.
		if (swipeEnabled) {
			gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Collects only when the bounds changed, appending to the existing lists.
		if (changed) {
			this.viewWidth = this.getWidth();
			collectViewPagers(viewPagers, this);
			collectScrollViews(this);
			collectGalleries(galleries, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN reaching this method marks the next MOVE as the first, which re-bases
			// downRawX to that MOVE's x.
			isFirstMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isFirstMove) {
				downRawX = (int) event.getRawX();
				isFirstMove = false;
			}
			int moveRawX = (int) event.getRawX();
			// deltaX is the step since the previous MOVE and is positive when the finger goes
			// left; swipeDeltaX is the total travel to the right since the start.
			int deltaX = lastRawX - moveRawX;
			int swipeDeltaX = moveRawX - downRawX;
			int scrollX = contentView.getScrollX();
			lastRawX = moveRawX;

			int swipeDeltaY = (int) event.getRawY() - downRawY;
			// atan2 of vertical over horizontal travel: 100 px right with 50 px vertical gives
			// about 0.46 rad, under the 0.8 limit; any leftward travel gives more than pi/2, so
			// only rightward drags start a swipe.
			swipeAngle = Math.atan2(Math.abs(swipeDeltaY), moveRawX - downRawX);
			if (swipeDeltaX > touchSlop && swipeAngle < maxSwipeAngle) {
				isSwiping = true;
			}

			if (isSwiping) {
				// Keeps the page between its resting place and the right: with scrollX -100, a 20
				// px move right gives deltaX -20 and scrollX -120; a 150 px move left would reach
				// +50, so it clamps to 0 instead. Nothing moves while scrollX is positive.
				if (scrollX <= 0) {
					if (scrollX + deltaX >= 0) {
						contentView.scrollTo(0, 0);
					} else {
						contentView.scrollBy(deltaX, 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isSwiping = false;
			// Finishes on a permitted fling or once the page has moved at least half its width
			// (with viewWidth 1080, scrollX -540 or less). Otherwise the Scroller returns the page
			// to 0, taking one millisecond per pixel.
			if ((isSwipeAllowed && isFlingSwipe)
					|| contentView.getScrollX() <= -viewWidth / 2) {
				shouldFinish = true;
				smoothScrollToEdge();
			} else {
				int scrollX1 = contentView.getScrollX();
				scroller.startScroll(contentView.getScrollX(), 0, -scrollX1, 0,
						Math.abs(scrollX1));
				postInvalidate();
				shouldFinish = false;
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!swipeEnabled) {
			return super.onInterceptTouchEvent(event);
		} else {
			// Each event re-checks the child under the finger; a pager, scroll view or gallery
			// that can still move left keeps the gesture and also stops a fling from closing the
			// page.
			isSwipeAllowed = true;
			ViewPager targetPager = findViewPagerAt(viewPagers, event);
			// 横向滑动，ViewPager的Item与左相邻而不是同一个项目时，不进行右滑
			if (targetPager != null) {
				if (targetPager.getCurrentItem() != 0) {
					isSwipeAllowed = false;
					return super.onInterceptTouchEvent(event);
				}
			}
			HorizontalScrollView targetScrollView = findScrollViewAt(scrollViews,
					event);
			// 横向滑动，横向滚动条没有处于左端，不进行右滑
			if (targetScrollView != null) {
				if (targetScrollView.getScrollX() != 0) {
					isSwipeAllowed = false;
					return super.onInterceptTouchEvent(event);
				}
			}
			Gallery targetGallery = findGalleryAt(galleries, event);
			if (targetGallery != null) {
				// canScrollHorizontally(-1) is true while the gallery can still scroll toward its
				// start.
				if (targetGallery.canScrollHorizontally(-1)) {
					isSwipeAllowed = false;
					return super.onInterceptTouchEvent(event);
				}
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the start point used both here and by onTouchEvent.
				downRawX = (int) event.getRawX();
				lastRawX = downRawX;
				downRawY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveRawX = (int) event.getRawX();
				int swipeDeltaY = (int) event.getRawY() - downRawY;
				swipeAngle = Math.atan2(Math.abs(swipeDeltaY), moveRawX
						- downRawX);
				int swipeDeltaX = moveRawX - downRawX;
				// Returning true takes the rest of the gesture away from the children once the
				// same slop and angle test used in onTouchEvent passes.
				if (swipeDeltaX > touchSlop && swipeAngle < maxSwipeAngle) {
					return true;
				}
				break;
			}
			return super.onInterceptTouchEvent(event);
		}
	}

	/**
	 * 通过滚动的方式到达边界，页面滚动到屏幕外后完成并销毁
	 */
	private void smoothScrollToEdge() {
		// Scrolls from the current position to one pixel short of a full width: with viewWidth
		// 1080 and scrollX -300, distance is 780, so the scroll is -779 and ends at -1079, over
		// 780 ms, or 260 ms after a fling.
		int distance = viewWidth + contentView.getScrollX();
		float duration = Math.abs(distance);
		if (isFlingSwipe) {
			duration = duration / 3;
		}
		scroller.startScroll(contentView.getScrollX(), 0, -distance + 1, 0,
				(int) duration);
		postInvalidate();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Start time for the fling timeout; returning false leaves the DOWN unconsumed.
		downTime = System.currentTimeMillis();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		flingTime = System.currentTimeMillis();
		long dTime = flingTime - downTime;
		isFlingSwipe = false;
		flingDx = e2.getX() - e1.getX();
		flingDy = Math.abs(e2.getY() - e1.getY());
		swipeAngle = Math.atan2(flingDy, flingDx);
		// Qualifies when it is not a fast leftward fling over 180 px, when it travels right
		// further than edgeWidth or moves faster than 2500 px/s, and when its angle is under 0.5
		// rad. Example with edgeWidth 360: from x 100 to 500 with 50 px vertical gives 400 px and
		// about 0.12 rad, so it passes.
		if (!((e1.getX() - e2.getX() > flingDistance) && (Math
				.abs(velocityX) > flingVelocity))
				&& ((e2.getX() - e1.getX() > edgeWidth) || (Math.abs(velocityX) > flingVelocity))
				&& swipeAngle < 0.5) {
			// The gesture must also be allowed and must have lasted under 400 ms since onDown.
			if (isSwipeAllowed && dTime < flingTimeout) {
				shouldFinish = true;
				isFlingSwipe = true;
				smoothScrollToEdge();
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (swipeEnabled) {
			return gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	public final void updateNightMode() {
		// Moves the view tagged tag_night between the decor view and this layout: in night mode it
		// goes into this layout above the page, otherwise it is taken out of both. hasNightView
		// ends true when that view is already a child here, or when no such view exists and this
		// layout has any child.
		hasNightView = false;

		final ViewGroup decorView = (ViewGroup) activity.getWindow()
				.getDecorView();
		nightView = (View) decorView.findViewWithTag("tag_night");
		for (int i = 0, N = getChildCount(); i < N; i++) {
			if (nightView == null || (getChildAt(i).equals(nightView))) {
				hasNightView = true;
				break;
			}
		}

		if (Broadcaster.getInstance().isNightMode() == true) {
			if (nightView != null) {
				// removeView on the decor view detaches the view only when it is a direct child
				// there.
				decorView.removeView(nightView);

				if (!hasNightView) {
					addView(nightView);
				}
			} else {
				return;
			}
			// Bringing it to the front keeps it drawn over the moved content.
			bringChildToFront(nightView);
		} else if (nightView != null) {
			decorView.removeView(nightView);

			if (hasNightView) {
				removeView(nightView);
			}
		} else {
			return;
		}
		invalidate();
	}
}
