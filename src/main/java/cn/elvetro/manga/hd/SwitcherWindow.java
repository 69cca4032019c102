/*
 * Keeps three reusable page subviews: views[1] for the current page, views[0] for the one before
 * and views[2] for the one after. moveTo rotates the array so views still showing a nearby page
 * are kept, resets the rest, sets the owner's direction, fills page numbers and tells the
 * listener. Loader results and progress come back through onLoaded and onProgress and are posted
 * to the main thread. slideWindow then requests loads for the centre and the next page in the
 * current direction.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import cn.elvetro.manga.cache.CachedPageItem;
import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.cache.TrimmedPageItem;
import cn.elvetro.manga.logic.ImageHolder;
import cn.elvetro.manga.logic.PageCallback;

class SwitcherWindow implements PageCallback {
    protected final int windowSize;
    protected final BukaSubViewInSwitcher[] views;
    protected int currentIndex;
    final SwitcherPagerBase owner;
    // View.post from a loader thread can be lost while the pager is being attached to its window,
    // so results go to the main thread's queue.
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    SwitcherWindow(SwitcherPagerBase pager) {
        owner = pager;
        windowSize = 3;
        views = new BukaSubViewInSwitcher[3];
        // This value means no page yet; the first moveTo is then always counted as forward.
        currentIndex = 0x7ffffffe;
    }

    public final Bitmap getCenterBitmap() {
        return (views[1] == null) ? null : views[1].getBitmap();
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < windowSize; ++i) {
            // Needs the owner's layout resource, so this runs from the owner's constructor after
            // the owner exists.
            views[i] = (BukaSubViewInSwitcher) inflater.inflate(owner.getLayoutRes(), null, false);
            views[i].setup();
        }
    }

    public final void setSubViewsVisible(boolean show) {
        for (int i = 0; i < windowSize; ++i) {
            if (views[i] != null)
                views[i].setScrollEnabled(show);
        }
    }

    // 寄存器指针翻页时，极限在前后2页
    public final void moveTo(final int pageIndex) {
        if (pageIndex == currentIndex)
            return;

        // A one-page step rotates the views: going from 10 to 9, the old views[0] showing 9
        // becomes the centre, the centre becomes the next page, and the old next view is reset and
        // reused for 8.
        if (pageIndex == currentIndex - 1) {
            BukaSubViewInSwitcher temp = views[2];
            temp.reset();
            views[2] = views[1];
            views[1] = views[0];
            views[0] = temp;
        } else if (pageIndex == currentIndex + 1) {
            BukaSubViewInSwitcher temp = views[0];
            temp.reset();
            views[0] = views[1];
            views[1] = views[2];
            views[2] = temp;
        } else if (pageIndex == currentIndex - 2) {
            BukaSubViewInSwitcher temp = views[2];
            temp.reset();
            views[2] = views[0];
            views[1].reset();
            views[0] = temp;
        } else if (pageIndex == currentIndex + 2) {
            BukaSubViewInSwitcher temp = views[0];
            temp.reset();
            views[0] = views[2];
            views[1].reset();
            views[2] = temp;
        } else {
            views[0].reset();
            views[2].reset();
            views[1].reset();
        }

        // Moving to the same page returns early, so equality never reaches this point and the
        // direction stays unchanged.
        if (currentIndex == 0x7ffffffe || pageIndex > currentIndex) {
            owner.forward = true;
        } else if (pageIndex < currentIndex) {
            owner.forward = false;
        }
        currentIndex = pageIndex;

        // Page numbers are filled before the listener hears of the new page.
        refreshContent();
        if (owner.listener != null)
            owner.listener.onPageSelected(currentIndex);
    }

    @Override
    public void onLoaded(final int status, final int forPage, final Object arg,
                         final ImageHolder info, final int totalPages) {
        // Load callbacks may arrive off the UI thread, so the result is posted to the main thread.
        mainHandler.post(new PageEventTask(this, status, forPage, info));
    }

    public final View viewAt(final int pageIndex) {
        // Only the current page and its two neighbours have views; other pages get null.
        return pageIndex == currentIndex ? views[1]
                : pageIndex == currentIndex - 1 ? views[0]
                : pageIndex == currentIndex + 1 ? views[2]
                : null;
    }

    // 刷新窗口内各子视图的页码
    protected void refreshContent() {
        for (int index = 0; index < windowSize; ++index) {
            // Slots already holding an image keep it, which is how a rotated view keeps its page.
            if (views[index].hasImage())
                continue;
            final int pageIndex = currentIndex - 1 + index;
            // Pages outside the owner's range get page number -1. In-range pages need a provider
            // set.
            if (pageIndex < owner.minPage || pageIndex > owner.maxPage) {
                views[index].setPageNumber(-1);
                continue;
            }
            MangaItem mangaItem = owner.pageProvider.getPageDrawable(pageIndex);
            if (mangaItem == null)
                continue;
            // Only types 1 and 2 set a one-based number; other types leave the slot's number as it
            // was.
            if (mangaItem.type == 1) {
                TrimmedPageItem tpi = (TrimmedPageItem) mangaItem;
                views[index].setPageNumber(tpi.index + 1);
            } else if (mangaItem.type == 2) {
                CachedPageItem cpi = (CachedPageItem) mangaItem;
                views[index].setPageNumber(cpi.index + 1);
            }
        }
    }

    @Override
    public final void onProgress(final int startPage, final int endPage) {
        // Progress reports are applied as the new page range, on the main thread like the results.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.setRange(startPage, endPage);
            }
        });
    }

    // 载入更多的帧图像，正在使用的直接忽略
    public void slideWindow() {
        if (owner.pageProvider == null)
            return;

        // The provider's cache is cleared before every new round of loads.
        owner.pageProvider.clearCache();

        // A centre slot that already has an image is not reloaded; the listener's onPageError is
        // called for it instead.
        if (!views[1].hasImage())
            owner.pageProvider.loadPage(currentIndex, null, 3, this);
        else if (owner.listener != null)
            owner.listener.onPageError(currentIndex);

        // With current page 10 moving forward, pages 10 and 11 are loaded and 12 is flagged with
        // status 5; moving backward, 10 and 9 are loaded and nothing is flagged.
        final int forward = owner.forward ? 1 : -1;
        if (!views[1 + forward].hasImage())
            owner.pageProvider.loadPage(currentIndex + forward, null, 3, this);

        if (owner.forward) // 向前翻时再预读一页
            owner.pageProvider.loadPageFlag(currentIndex + 2, owner.forward, 5, this);
    }

    public final BukaSubViewInSwitcher getCenterView() {
        return views[1];
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }
}
