// Stand-in for the pull-to-refresh library's base view
// (com.handmark.pulltorefresh.library.PullToRefreshBase), as used by hd/ViewNetMangaGrid and
// hd/view/HDViewAsyncBaseGrid: a frame around a scrolling view that asks its listener for more
// when the user reaches the end of that view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase extends FrameLayout {
    public enum Mode {
        /** The listener is never asked. */
        DISABLED,
        /** The listener is asked for more when the user reaches the end. */
        PULL_FROM_END
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private Mode mode = Mode.PULL_FROM_END;
    private OnRefreshListener2 listener;
    private boolean refreshing = false;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract View getRefreshableView();

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    /** Ends the refresh the listener was asked for; the end can ask again. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** Called by the refreshable view when the user has reached its end. */
    final void onEndReached() {
        if (mode != Mode.PULL_FROM_END || refreshing || listener == null)
            return;
        refreshing = true;
        listener.onPullUpToRefresh(this);
    }
}
