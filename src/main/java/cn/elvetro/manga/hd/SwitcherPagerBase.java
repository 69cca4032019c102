/*
 * Base of the vertical switcher pagers. It ties a SwitcherView to a three-view SwitcherWindow and
 * a page provider through PagerViewAdapter. Pages map to adapter positions by a fixed offset. A
 * finished move shifts the window by one page, and refreshes requested mid-scroll wait for the
 * scroll to stop. Subclasses supply the layout resource for the window's subviews.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.elvetro.common.widget.SwitcherView;
import cn.elvetro.manga.logic.PageEventListener;
import cn.elvetro.manga.logic.PageSource;

// 竖向上下切换模式的翻页器
public abstract class SwitcherPagerBase extends SwitcherView {
    protected SwitcherWindow slots = new SwitcherWindow(this);
    protected PageSource pageProvider = null;
    protected PageEventListener listener = null;
    protected View leftView = null;
    protected View rightView = null;
    /**
     * Written by SwitcherWindow.moveTo; it sets which neighbour is preloaded and whether a further
     * page is prefetched.
     */
    protected boolean forward = true;
    protected int minPage = 0;
    /**
     * Starts as an empty range, min 0 above max -1, so every slot gets page number -1 until
     * setRange.
     */
    protected int maxPage = -1;

    protected boolean pendingUpdate = false;// 扔后台更新run时置true，停定后回复false并进行真处理

    protected abstract int getLayoutRes();

    /**
     * Setting the current position again rebuilds the views; during a scroll this is held back
     * until onMoveFinished.
     */
    private void requestRefresh() {
        if (isScrolling())
            pendingUpdate = true;
        else
            setCurrentPosition(currentPosition);
    }

    /**
     * Needs a provider set. Afterwards slideWindow and queued PageEventTasks see null and do
     * nothing.
     */
    public final void release() {
        pageProvider.clearCache();
        pageProvider = null;
    }

    // 通用零件
    public void setCurrent(final int index) {
        // The window shifts and resets its views before the adapter position changes, and loading
        // starts only after both.
        slots.moveTo(index);
        int adapterPos = toAdapterPosition(index);
        setCurrentPosition(adapterPos);
        slots.slideWindow();
    }

    public final void setRange(final int min, final int max) {
        // Only stores the bounds; SwitcherWindow.onProgress calls this, and views pick the range
        // up on the next refresh.
        minPage = min;
        maxPage = max;
    }

    public final void setListener(PageEventListener eventListener) {
        listener = eventListener;
    }

    public void setPageProvider(PageSource pageProvider1) {
        pageProvider = pageProvider1;
        update(new PagerViewAdapter(this));
    }

    public final void setScrollEnabled(boolean enabled) {
        if (slots != null)
            slots.setSubViewsVisible(enabled);
    }

    public final void setLeftView(View view) {
        leftView = view;
        requestRefresh();
    }

    public final void setRightView(View view) {
        rightView = view;
        requestRefresh();
    }

    // 前后倒位换算
    public int toAdapterPosition(int pageIndex) {
        // Page 5 maps to 0x40000005 and page -1 to 0x3fffffff; toPageIndex undoes this.
        return pageIndex + 0x40000000;
    }

    public int toPageIndex(int adapterPos) {
        return adapterPos - 0x40000000;
    }

    protected void advanceCursor(boolean rebound) {
        // Only when the flag is true does the window move one page in the direction just moved,
        // then load around it.
        if (rebound) {
            int pageIndex = slots.getCurrentIndex();
            if (movedForward())
                ++pageIndex;
            else
                --pageIndex;
            slots.moveTo(pageIndex);
            slots.slideWindow();
        }
    }

    public void goPrevious() {
        if (prepareMove(true))
            startMove(true);
    }

    @Override
    public boolean prepareMove(boolean isForward) {
        return super.prepareMove(isForward);
    }

    public final boolean tryTurnPage() {
        if (prepareMove(false)) {
            startMove(true);
            return true;
        }
        return false;
    }

    public final Bitmap getCurrentBitmap() {
        return slots != null ? slots.getCenterBitmap() : null;
    }

    @Override
    public final void onMoveFinished(boolean rebound) {
        // The parent finishes first, then the window moves, then any held refresh runs now that
        // the scroll has stopped.
        super.onMoveFinished(rebound);
        advanceCursor(rebound);
        if (pendingUpdate) {
            pendingUpdate = false;
            requestRefresh();
        }
    }

    public SwitcherPagerBase(Context context) {
        super(context);
        slots.init(context);
    }
}
