/*
 * Lays out a vertical strip of the pages rangeStart..rangeEnd: updateLayout turns each page's
 * size, taken from a loaded image, a sized child view, the source's page info or a 3:4 guess, into
 * running tops at the zoomed width, and scrollPos and scrollX choose the part drawn. Drags, flings
 * and showNext/showPrevious steps all go through scrollStrip, which clamps, redraws, loads nearby
 * pages and reports the edge state. Load results from the PageSource are posted to the UI thread,
 * and a change of page size relays the strip around the page at the top. Subclasses hook in
 * through drawPage and the empty dispatch and state methods.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;

import cn.elvetro.manga.logic.ImageHolder;
import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.logic.PageInfo2;
import cn.elvetro.manga.logic.PageSource;

/**
 * Pages of the range getHeaderIndex()..getFooterIndex() stacked top to bottom, each scaled to the
 * view width (times the zoom scale), scrolled continuously. Pages near the screen are requested
 * from the page source; a page whose image has not arrived is drawn by drawPage. Holders of kind 1
 * carry a view, which is added as a child and placed at its page.
 */
public class PageStripView extends ViewGroup implements PageCallback, PageScrollable {
    /** Scroll states passed to onScrollStateChanged: inside, at the first page, at the last page. */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_AT_START = 1;
    protected static final int STATE_AT_END = 2;

    private PageSource provider;
    /**
     * An end below the start means an empty range, so the strip starts with no pages.
     */
    private int rangeStart = 0;
    private int rangeEnd = -1;

    private final SparseArray<ImageHolder> images = new SparseArray<ImageHolder>();
    private final SparseArray<Rect> sizes = new SparseArray<Rect>();
    /**
     * Pages asked of the source and not answered yet, so each is requested only once at a time.
     */
    private final ArrayList<Integer> requested = new ArrayList<Integer>();
    /**
     * tops[i] is the strip y of page rangeStart+i, with one last entry for the total height; pages
     * 100, 150 and 100 high give 0, 100, 250, 350.
     */
    private int[] tops = new int[0];
    private int totalHeight = 0;

    /**
     * Strip y shown at the view's top, kept between 0 and totalHeight minus the view height by
     * clampScroll.
     */
    private float scrollPos = 0;
    private float scrollX = 0;
    /**
     * Page to show once the view has a width; MIN_VALUE means none is waiting.
     */
    private int pendingPage = Integer.MIN_VALUE;

    private PageZoomController zoom;
    private boolean zoomEnabled = true;

    private final Paint paint = new Paint();
    private final GestureDetector detector;
    private final OverScroller scroller;
    private int lastFlingY;
    private int lastFlingX;

    public PageStripView(Context context) {
        super(context);
        setWillNotDraw(false);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new StripGestures());
        detector.setOnDoubleTapListener(new StripGestures());
    }

    public void setPageProvider(PageSource source) {
        // Images and pending requests of the old source are dropped; known page sizes are kept.
        provider = source;
        images.clear();
        requested.clear();
        updateLayout();
    }

    public void setRange(int start, int end) {
        // The page in the middle before the change is shown again when the new range still holds
        // it.
        int current = getCurrentPage();
        rangeStart = start;
        rangeEnd = end;
        updateLayout();
        if (current != 0x7ffffffe && current >= start && current <= end)
            scrollToPage(current);
        loadVisible();
    }

    public final int getHeaderIndex() {
        return rangeStart;
    }

    public final int getFooterIndex() {
        return rangeEnd;
    }

    public void setCurrent(int index) {
        // Without a width no page heights exist, so the page waits for onSizeChanged.
        if (getWidth() == 0) {
            pendingPage = index;
            return;
        }
        scrollToPage(index);
        loadVisible();
        notifyScroll();
    }

    public void setScrollEnabled(boolean enabled) {
        zoomEnabled = enabled;
        // Turning scrolling off also returns the zoom to its minimum scale and relays the strip.
        if (!enabled && zoom != null && zoom.getScale() != PageZoomController.MIN_SCALE) {
            zoom.setScale(PageZoomController.MIN_SCALE);
            updateLayout();
        }
    }

    @Override
    public void setZoomController(PageZoomController controller) {
        zoom = controller;
        updateLayout();
    }

    public void release() {
        scroller.forceFinished(true);
        // With no source, applyLoaded and onProgress ignore results that arrive later.
        provider = null;
        images.clear();
        requested.clear();
        removeAllViews();
    }

    /**
     * Redraws the strip and places the child views again.
     */
    public final void refresh() {
        placeChildren();
        invalidate();
    }

    private float getScale() {
        return zoom == null ? 1 : zoom.getScale();
    }

    private int pageWidth() {
        return (int) (getWidth() * getScale());
    }

    /**
     * Recomputes the page positions from the page sizes, keeping the page at the top in place.
     */
    protected final void updateLayout() {
        // An inverted range gives zero pages and tops of just [0].
        int count = Math.max(0, rangeEnd - rangeStart + 1);
        int anchor = getTopPage();
        // Keeps the proportion scrolled into the top page: 50 px into a 200 px page that grows to
        // 300 px becomes 75 px.
        float within = anchor == 0x7ffffffe ? 0 : scrollPos - pageTop(anchor);
        int oldHeight = anchor == 0x7ffffffe ? 0 : pageHeight(anchor);
        int width = pageWidth();
        tops = new int[count + 1];
        int y = 0;
        for (int i = 0; i < count; ++i) {
            tops[i] = y;
            y += scaledHeight(rangeStart + i, width);
        }
        tops[count] = y;
        totalHeight = y;
        if (anchor != 0x7ffffffe && anchor >= rangeStart && anchor <= rangeEnd) {
            int newHeight = pageHeight(anchor);
            scrollPos = pageTop(anchor) + (oldHeight > 0 ? within * newHeight / oldHeight : 0);
        }
        clampScroll();
        refresh();
    }

    private int scaledHeight(int page, int width) {
        Rect size = sizes.get(page);
        int w;
        int h;
        if (size != null) {
            w = size.width();
            h = size.height();
        } else {
            PageInfo2 info = provider == null ? null : provider.getPageInfo(page);
            w = info == null ? 0 : info.width;
            h = info == null ? 0 : info.height;
        }
        // Unknown size: a page 4/3 as tall as wide, so 1080 wide gives 1440.
        if (w <= 0 || h <= 0)
            return Math.max(1, width * 4 / 3);
        // Long arithmetic keeps h times width from overflowing; 1200x1800 at 1080 wide gives 1620.
        // The floor of 1 makes tops strictly increase.
        return Math.max(1, (int) ((long) h * width / w));
    }

    private int pageTop(int page) {
        int i = page - rangeStart;
        return i < 0 || i >= tops.length ? 0 : tops[i];
    }

    private int pageHeight(int page) {
        int i = page - rangeStart;
        return i < 0 || i + 1 >= tops.length ? 0 : tops[i + 1] - tops[i];
    }

    /**
     * Binary search for the last page whose top is at or above y; a y before the strip gives the
     * first page and one past its end the last. An empty range gives the no-page value 0x7ffffffe
     * that callers test for.
     */
    private int pageAt(float y) {
        if (rangeEnd < rangeStart)
            return 0x7ffffffe;
        int lo = 0;
        int hi = tops.length - 2;
        while (lo < hi) {
            // Rounding mid up moves lo forward when hi is lo+1, so the loop ends.
            int mid = (lo + hi + 1) / 2;
            if (tops[mid] <= y)
                lo = mid;
            else
                hi = mid - 1;
        }
        return rangeStart + lo;
    }

    private int getTopPage() {
        return pageAt(scrollPos);
    }

    /**
     * The page across the middle of the screen, or 0x7ffffffe when there is none.
     */
    protected final int getCurrentPage() {
        return pageAt(scrollPos + getHeight() / 2);
    }

    private void scrollToPage(int page) {
        if (page < rangeStart || page > rangeEnd)
            return;
        // The page's top goes to the screen's top unless clamping pulls it back near the strip's
        // end.
        scrollPos = pageTop(page);
        clampScroll();
        refresh();
    }

    private void clampScroll() {
        // A strip shorter than the view cannot scroll, since the maximum is then 0.
        float max = Math.max(0, totalHeight - getHeight());
        scrollPos = Math.max(0, Math.min(max, scrollPos));
        // Sideways scrolling exists only while the zoom makes pages wider than the view.
        float maxX = Math.max(0, pageWidth() - getWidth());
        scrollX = Math.max(0, Math.min(maxX, scrollX));
    }

    private void scrollStrip(float dx, float dy) {
        scrollPos += dy;
        scrollX += dx;
        clampScroll();
        refresh();
        loadVisible();
        notifyScroll();
    }

    private void notifyScroll() {
        int state = STATE_NONE;
        if (rangeEnd >= rangeStart) {
            // Start is tested first, so a strip that fits the view reports STATE_AT_START.
            if (scrollPos <= 0)
                state = STATE_AT_START;
            else if (scrollPos >= totalHeight - getHeight())
                state = STATE_AT_END;
        }
        onScrollStateChanged(state);
    }

    /**
     * Requests the pages on screen and one screen ahead and behind; images further away are
     * dropped.
     */
    private void loadVisible() {
        if (provider == null || rangeEnd < rangeStart || getHeight() == 0)
            return;
        // The window runs from one screen above the visible area to one screen below it.
        int first = pageAt(scrollPos - getHeight());
        int last = pageAt(scrollPos + 2 * getHeight());
        int current = getCurrentPage();
        for (int i = images.size() - 1; i >= 0; --i) {
            int page = images.keyAt(i);
            // Images more than one page outside the window are dropped and unmarked, so they can
            // be requested again later.
            if (page < first - 1 || page > last + 1) {
                images.removeAt(i);
                requested.remove(Integer.valueOf(page));
            }
        }
        // The middle page is asked for before the rest of the window.
        if (current != 0x7ffffffe)
            request(current);
        for (int page = first; page <= last; ++page)
            request(page);
        if (last < rangeEnd)
            provider.loadPageFlag(last + 1, true, 5, this);
    }

    private void request(int page) {
        Integer key = Integer.valueOf(page);
        // Skips pages already held or pending, and does nothing after release.
        if (provider == null || images.get(page) != null || requested.contains(key))
            return;
        requested.add(key);
        provider.loadPage(page, null, 3, this);
    }

    @Override
    public void onLoaded(final int status, final int pageIndex, Object tag, final ImageHolder info, int flags) {
        // The source may answer on another thread; the result is applied on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                applyLoaded(status, pageIndex, info);
            }
        });
    }

    private void applyLoaded(int status, int pageIndex, ImageHolder info) {
        if (provider == null)
            return;
        // The page stops being pending whatever the status, so a failed page is asked for again by
        // the next loadVisible.
        requested.remove(Integer.valueOf(pageIndex));
        if (status == 0 && ImageHolder.isValid(info)) {
            images.put(pageIndex, info);
            // Kind 1 holders carry a view shown as a child; the others carry a bitmap and the part
            // of it to draw.
            if (info.kind == 1) {
                attachView(info.view);
            } else {
                Rect old = sizes.get(pageIndex);
                Rect size = new Rect(0, 0, info.bounds.width(), info.bounds.height());
                sizes.put(pageIndex, size);
                // Relays only when the aspect ratio changed, by cross-multiplying: 600x900 to
                // 1200x1800 keeps the layout, since 600*1800 equals 900*1200.
                if (old == null || old.width() * size.height() != old.height() * size.width())
                    updateLayout();
            }
            if (pageIndex == getCurrentPage())
                dispatchPageLoaded();
            else if (pageIndex > getTopPage() && pageIndex <= pageAt(scrollPos + getHeight()))
                dispatchPageError(pageIndex);
            refresh();
        }
        // Called for every result, failed or not.
        dispatchPageRange(status, pageIndex);
    }

    @Override
    public void onProgress(int start, int end) {
        final int s = start;
        final int e = end;
        post(new Runnable() {
            @Override
            public void run() {
                if (provider != null)
                    setRange(s, e);
            }
        });
    }

    private void attachView(View view) {
        // A view already here is left alone; one held elsewhere is moved, since a view has one
        // parent.
        if (view == null || view.getParent() == this)
            return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(view);
        addView(view);
    }

    private void placeChildren() {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            int page = pageOfView(child);
            // A child no longer matched to a held page is parked just above the view, out of
            // sight.
            if (page == Integer.MIN_VALUE) {
                child.layout(0, -child.getMeasuredHeight(), child.getMeasuredWidth(), 0);
                continue;
            }
            int top = (int) (pageTop(page) - scrollPos);
            // The child covers its page's slot at the zoomed width, shifted left by scrollX.
            child.layout((int) -scrollX, top, (int) -scrollX + pageWidth(), top + pageHeight(page));
        }
    }

    /**
     * Linear search of the held images for the kind 1 holder that owns this view.
     */
    private int pageOfView(View view) {
        for (int i = 0; i < images.size(); ++i) {
            ImageHolder holder = images.valueAt(i);
            if (holder.kind == 1 && holder.view == view)
                return images.keyAt(i);
        }
        return Integer.MIN_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            int oldW = child.getMeasuredWidth();
            int oldH = child.getMeasuredHeight();
            // Children get the view's width exactly and at most its height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Only a changed size is reported, so repeated measure passes do not recompute the
            // layout each time.
            if (child.getMeasuredWidth() != oldW || child.getMeasuredHeight() != oldH)
                onEdgeViewSized(child, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * A child view got its size; the default takes it as the size of its page.
     */
    protected void onEdgeViewSized(View view, int width, int height) {
        int page = pageOfView(view);
        // Zero sizes are not stored, but the layout is still recomputed.
        if (page != Integer.MIN_VALUE && width > 0 && height > 0)
            sizes.put(page, new Rect(0, 0, width, height));
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Heights depend on width, so the layout is rebuilt first; a page asked for before the
        // view had a size is then shown, which also loads its neighbours.
        updateLayout();
        if (pendingPage != Integer.MIN_VALUE) {
            int page = pendingPage;
            pendingPage = Integer.MIN_VALUE;
            setCurrent(page);
        } else {
            loadVisible();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rangeEnd < rangeStart)
            return;
        // Only the pages from the screen's top edge to its bottom edge are drawn.
        int first = pageAt(scrollPos);
        int last = pageAt(scrollPos + getHeight());
        int width = pageWidth();
        for (int page = first; page <= last; ++page) {
            int top = (int) (pageTop(page) - scrollPos);
            Rect dst = new Rect((int) -scrollX, top, (int) -scrollX + width, top + pageHeight(page));
            ImageHolder holder = images.get(page);
            // A recycled bitmap cannot be drawn, so that page falls back to drawPage like a
            // missing one.
            if (holder != null && holder.kind == 0 && holder.bitmap != null && !holder.bitmap.isRecycled()) {
                paint.reset();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(holder.bitmap, holder.bounds, dst, paint);
            } else if (holder == null || holder.kind != 1) {
                paint.reset();
                drawPage(canvas, page, dst, paint);
            }
        }
    }

    /**
     * Draws a page whose image is not there yet.
     */
    protected void drawPage(Canvas canvas, int pageIndex, Rect rect, Paint paint) {
        paint.setColor(0xffcccccc);
        canvas.drawRect(rect, paint);
    }

    protected void onScrollStateChanged(int state) {
    }

    protected void dispatchPageLoaded() {
    }

    protected void dispatchPageError(int page) {
    }

    protected void dispatchPageRange(int status, int page) {
    }

    /**
     * Moves one screen (less a little overlap) down or up.
     */
    public final void showNext() {
        // A 1000 px view moves 900 px, leaving 100 px of the old screen in sight.
        smoothScroll(getHeight() * 9 / 10);
    }

    public final void showPrevious() {
        smoothScroll(-getHeight() * 9 / 10);
    }

    private void smoothScroll(int dy) {
        scroller.forceFinished(true);
        // The scroller counts from 0 and computeScroll applies only the change since the last
        // frame, so both marks start at 0.
        lastFlingY = 0;
        lastFlingX = 0;
        scroller.startScroll(0, 0, 0, dy, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Each frame moves the strip by the step since the previous one; clamping in
            // scrollStrip keeps it inside the strip.
            scrollStrip(x - lastFlingX, y - lastFlingY);
            lastFlingX = x;
            lastFlingY = y;
            invalidate();
        }
    }

    /**
     * The screen as it is drawn now, or null when the view has no size.
     */
    protected final Bitmap captureBitmap() {
        if (getWidth() == 0 || getHeight() == 0)
            return null;
        try {
            // RGB_565 takes two bytes a pixel; running out of memory gives null, as a view with no
            // size does.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Claims every touch, so the detector sees each gesture from its start.
        return true;
    }

    private final class StripGestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling or step.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollStrip(distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scroller.forceFinished(true);
            lastFlingX = 0;
            lastFlingY = 0;
            // Velocities are negated because a finger moving down must lower scrollPos; the bounds
            // are huge since clampScroll sets the real limits.
            scroller.fling(0, 0, (int) -velocityX, (int) -velocityY, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2,
                    Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (zoom == null || !zoomEnabled)
                return false;
            float oldScale = zoom.getScale();
            zoom.toggle();
            // Keeps the tapped x over the same page point: scale 1 to 2, scrollX 0 and a tap at
            // 300 give scrollX 300, so page point 600 stays under the finger.
            float ratio = zoom.getScale() / oldScale;
            scrollX = (scrollX + e.getX()) * ratio - e.getX();
            updateLayout();
            loadVisible();
            return true;
        }
    }
}
