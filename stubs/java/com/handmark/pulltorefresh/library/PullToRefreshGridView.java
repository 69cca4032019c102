// Stand-in for the pull-to-refresh library's grid (com.handmark.pulltorefresh.library
// .PullToRefreshGridView), built from XML by the grid layouts of hd/ViewNetMangaGrid and
// hd/view/HDViewAsyncBaseGrid. It holds a GridView; when the user scrolls that grid to its last
// row, or drags on past it, the listener is asked for the next page (in mode PULL_FROM_END).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase {
    private final GridView gridView;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new EndAwareGridView(context, this);
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public GridView getRefreshableView() {
        return gridView;
    }

    public final void setEmptyView(View emptyView) {
        gridView.setEmptyView(emptyView);
    }

    /** A GridView that tells its owner when a touch of the user has brought it to its end. */
    static final class EndAwareGridView extends GridView {
        private final PullToRefreshBase owner;
        /** Set by a touch, cleared once the end it led to has been reported. */
        private boolean userScroll = false;

        EndAwareGridView(Context context, PullToRefreshBase owner) {
            super(context);
            this.owner = owner;
        }

        private boolean atEnd() {
            int count = getCount();
            if (count == 0 || getLastVisiblePosition() != count - 1)
                return false;
            View last = getChildAt(getChildCount() - 1);
            return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                userScroll = true;
            return super.onTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (userScroll && atEnd()) {
                userScroll = false;
                owner.onEndReached();
            }
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // A drag that goes on past the last row.
            if (isTouchEvent && deltaY > 0 && atEnd())
                owner.onEndReached();
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }
}
