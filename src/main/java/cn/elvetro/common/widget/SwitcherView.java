/*
 * Keeps at most two children: the view at currentPosition and, during a move, its neighbour. Both
 * are placed from one shared offset in 0..1 through the SwipeAnimation's frames. The MoveTicker
 * runnable drives offset on the UI thread until it ends the move, which shifts currentPosition and
 * rebuilds the children. Touch events go through a GestureDetector whose callbacks here mostly
 * decline; releasing during a swipe that nothing is animating settles it by whether offset passed
 * one half.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;

/**
 * Shows the adapter's view at currentPosition and switches to a neighbouring position by sliding
 * both views sideways. A move is first prepared (prepareMove or finishSwipe), then either dragged
 * by setOffset and completed by flingPage, or run at once by startMove. When a move ends,
 * currentPosition is updated and onMoveFinished reports whether the position changed.
 */
public class SwitcherView extends ViewGroup implements GestureDetector.OnGestureListener {
    protected int currentPosition = 0;

    private Adapter adapter;
    private final GestureDetector detector;
    private SwipeAnimation animation = new SwipeAnimationImpl();

    /**
     * True from a successful prepareMove until endMove; only then is a neighbour attached and the
     * offset meaningful.
     */
    private boolean swiping = false;
    /**
     * True when the neighbour is at currentPosition + 1 and the pages slide left; false for
     * currentPosition - 1, sliding right.
     */
    private boolean turningNext = true;
    private float offset = 0;
    /**
     * True while the ticker runs; prepareMove refuses to start, and a touch release leaves the
     * move alone.
     */
    private boolean scrolling = false;
    /**
     * Set by flingPage and cleared on each touch-down, so the release check in onTouchEvent does
     * not fling a second time in the same gesture.
     */
    private boolean flung = false;
    private boolean lastForward = true;

    private View currentView;
    private View otherView;

    private final MoveTicker ticker = new MoveTicker();

    public SwitcherView(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
    }

    public void update(Adapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    /**
     * Jumps to a position without animation; a move in progress is dropped.
     */
    public void setCurrentPosition(int position) {
        // Cancels a pending ticker frame, which could otherwise call endMove later and shift the
        // new position again.
        removeCallbacks(ticker);
        scrolling = false;
        swiping = false;
        offset = 0;
        currentPosition = position;
        refreshViews();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isSwiping() {
        return swiping;
    }

    public boolean isTurningNext() {
        return turningNext;
    }

    public void setTurningNext(boolean next) {
        turningNext = next;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0; children are placed directly here rather
        // than through a layout request.
        offset = Math.max(0, Math.min(1, value));
        layoutChildren();
        invalidate();
    }

    /**
     * The direction of the last completed move: true when the position went up.
     */
    public boolean movedForward() {
        return lastForward;
    }

    public SwipeAnimation setAnimation(SwipeAnimation anim) {
        SwipeAnimation old = animation;
        if (anim != null)
            animation = anim;
        return old;
    }

    public View getCurrentView() {
        return currentView;
    }

    protected View viewAt(int position) {
        return adapter == null ? null : adapter.getView(position, null, this);
    }

    /**
     * Prepares a move to the previous position (true) or the next one (false). Returns false while
     * a move runs or when the adapter has no view there.
     */
    public boolean prepareMove(boolean toPrevious) {
        if (scrolling)
            return false;
        // toPrevious true aims at currentPosition - 1; the move is ruled out only when the adapter
        // gives null for the target.
        int target = currentPosition + (toPrevious ? -1 : 1);
        if (viewAt(target) == null)
            return false;
        swiping = true;
        turningNext = !toPrevious;
        offset = 0;
        refreshViews();
        return true;
    }

    /**
     * Starts a swipe toward the next position (true) or the previous one (false).
     */
    public boolean finishSwipe(boolean next) {
        // The flag is inverted: finishSwipe(true) prepares the move to currentPosition + 1.
        return prepareMove(!next);
    }

    /**
     * Runs the prepared move to its end, animated or at once.
     */
    public void startMove(boolean animate) {
        if (!swiping)
            return;
        if (animate)
            animateTo(1);
        else
            endMove(true);
    }

    /**
     * Completes the prepared move (true) or lets the pages spring back (false).
     */
    public void flingPage(boolean complete) {
        if (!swiping)
            return;
        flung = true;
        animateTo(complete ? 1 : 0);
    }

    /**
     * Called when a move has ended; changed is false when the pages sprang back.
     */
    public void onMoveFinished(boolean changed) {
    }

    public boolean onTouchDown(MotionEvent event) {
        return true;
    }

    private void animateTo(float target) {
        removeCallbacks(ticker);
        ticker.from = offset;
        ticker.to = target;
        ticker.start = SystemClock.uptimeMillis();
        // Time scales with the distance left: with the default 300 ms, going from 0.6 to 1 takes
        // 120 ms and springing back to 0 takes 180 ms. The floor of 1 keeps the ticker's division
        // nonzero.
        ticker.duration = Math.max(1, (long) (animation.getDuration() * Math.abs(target - offset)));
        scrolling = true;
        post(ticker);
    }

    private void endMove(boolean changed) {
        scrolling = false;
        if (changed) {
            // The position changes before refreshViews, so the former neighbour is rebuilt as the
            // current view.
            currentPosition += turningNext ? 1 : -1;
            lastForward = turningNext;
        }
        swiping = false;
        offset = 0;
        refreshViews();
        onMoveFinished(changed);
    }

    private final class MoveTicker implements Runnable {
        float from;
        float to;
        long start;
        long duration;

        @Override
        public void run() {
            // Linear in time: from 0.2 to 1 with t = 0.5 gives 0.6. At t >= 1 the offset snaps to
            // the target, and the move counts as changed only when that target was 1.
            float t = (SystemClock.uptimeMillis() - start) / (float) duration;
            if (t >= 1) {
                offset = to;
                endMove(to >= 1);
            } else {
                setOffset(from + (to - from) * t);
                // Reposts about every 16 ms, roughly one frame per display refresh.
                postDelayed(this, 16);
            }
        }
    }

    private void refreshViews() {
        View current = viewAt(currentPosition);
        View other = swiping ? viewAt(currentPosition + (turningNext ? 1 : -1)) : null;
        // Goes backwards so removing a child does not shift the indexes still to be visited.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            if (child != current && child != other)
                removeViewAt(i);
        }
        attach(current);
        attach(other);
        currentView = current;
        otherView = other;
        requestLayout();
        invalidate();
    }

    private void attach(View view) {
        if (view == null || view.getParent() == this)
            return;
        // A view still held by another ViewGroup is detached first, since addView rejects a view
        // that already has a parent.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void layoutChildren() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout there is no width, and so nothing to place.
        if (width == 0)
            return;
        float shift = animation.createFrame(offset, width).offset;
        int step = (int) animation.createFrame(1, width).offset;
        // Example with the default animation: width 1000, offset 0.25 and turningNext give shift
        // 250 and step 1000. The current view spans -250..750 and the neighbour 750..1750.
        int left = (int) (turningNext ? -shift : shift);
        if (currentView != null && currentView.getParent() == this)
            currentView.layout(left, 0, left + width, height);
        if (otherView != null && otherView.getParent() == this) {
            int otherLeft = left + (turningNext ? step : -step);
            otherView.layout(otherLeft, 0, otherLeft + width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode and forces every child to exactly that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index so multi-touch actions compare as their base action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN)
            flung = false;
        boolean handled = detector.onTouchEvent(event);
        // A release or cancel during a prepared swipe that is neither animating nor already flung
        // completes the move past half-way and springs back otherwise.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping && !scrolling
                && !flung)
            flingPage(offset > 0.5f);
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view.
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Subclasses decide through onTouchDown; its default true lets the detector follow the
        // gesture.
        return onTouchDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
