/*
 * Shows a page strip with a hint card one index before the first page and one after the last.
 * setRange widens the strip by one page on each side, and setPageProvider puts the provider behind
 * a PageSourceBridge that answers those two indices itself and passes the rest on. A status-2 load
 * result on an edge index sets atStart or atEnd and switches the hint text. Scroll state changes
 * then report reaching an edge and each newly selected page to the listener. drawPage paints
 * placeholders: a text card for edges and a grey page number for the rest.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import cn.elvetro.common.widget.PageStripView;
import cn.elvetro.manga.cache.ArrayPageItem;
import cn.elvetro.manga.cache.CachedPageItem;
import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.cache.NamedPageItem;
import cn.elvetro.manga.cache.TrimmedPageItem;
import cn.elvetro.manga.logic.ImageHolder;
import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.logic.PageEventListener;
import cn.elvetro.manga.logic.PageInfo2;
import cn.elvetro.manga.logic.PageRenderer;
import cn.elvetro.manga.logic.PageSource;

//左右两侧有头尾提示页的翻页处理
public final class EdgeHintPager extends PageStripView implements PageRenderer, PageCallback {
    /**
     * Registered as the parent's provider by setPageProvider, so edge indices are answered here.
     */
    private final PageSourceBridge pageSource = new PageSourceBridge(this);
    private EdgeHintView headerView;
    private EdgeHintView footerView;
    /**
     * Set when a status-2 result arrives for the footer index; cleared by release or by a moved
     * end in setRange.
     */
    private boolean atEnd = false;
    /**
     * Set when a status-2 result arrives for the header index; cleared by release or by a moved
     * start in setRange.
     */
    private boolean atStart = false;
    /**
     * Last value given to onScrollStateChanged; onScrollEdge reports an edge only while it matches
     * that edge's direction.
     */
    private int scrollState = 0;
    /**
     * Holds the same value that onScrollStateChanged treats as no current page, so the first real
     * page always differs from it.
     */
    private int lastPage = 0x7ffffffe;

    /**
     * Holders that the bridge passes to onLoaded for the header and footer indices; resolveSlot
     * fills their view and bounds.
     */
    final ImageHolder leftSlot = new ImageHolder();
    final ImageHolder rightSlot = new ImageHolder();

    /**
     * Sizes the bridge reports for the edge indices; onEdgeViewSized writes measured sizes into
     * them.
     */
    PageInfo2 leftSize = null;
    PageInfo2 rightSize = null;
    /**
     * Fallback size for the edge slots, 800 by 100, before the edge views are measured.
     */
    PageInfo2 defaultSize;

    private PageEventListener listener = null;

    /**
     * defaultSize must be set before setLeftView and setRightView, because resolveSlot returns
     * null without it and the slots would stay empty.
     */
    public EdgeHintPager(Context context) {
        super(context);
        headerView = new EdgeHintView(this, context);
        footerView = new EdgeHintView(this, context);
        defaultSize = new PageInfo2(800, 100);
        headerView.setTextRes(R.string.header);
        footerView.setTextRes(R.string.footer);
        setLeftView(headerView);
        setRightView(footerView);
    }

    /**
     * Uses the explicit view, or the fallback if that is null, and gives the slot kind 1 and
     * bounds of the chosen size. The fallback view shares the defaultSize object, while any other
     * view gets a copy. The constructor passes the hint views themselves, so leftSize, rightSize
     * and defaultSize start as one object. Returns null when there is no view or no default size.
     */
    private PageInfo2 resolveSlot(ImageHolder target, View explicit, View fallback) {
        View found = explicit != null ? explicit : fallback;
        PageInfo2 size = null;
        if (found != null && defaultSize != null) {
            PageInfo2 ref = (found == fallback) ? defaultSize
                    : new PageInfo2(defaultSize.width, defaultSize.height);
            target.kind = 1;
            target.view = found;
            target.bounds = new Rect(0, 0, ref.width, ref.height);
            size = ref;
        }
        return size;
    }

    /**
     * A footer is reported only while scrolling in state 2, and a header only in state 1.
     */
    private void onScrollEdge(final boolean atFooter) {
        if (atFooter && scrollState == 2)
            notifyEdge(true);
        else if (!atFooter && scrollState == 1)
            notifyEdge(false);
    }

    /**
     * The listener gets 0 for the footer and 1 for the header.
     */
    private void notifyEdge(final boolean atFooter) {
        if (listener != null)
            listener.onPageDone(atFooter ? 0 : 1);
    }

    @Override
    public final void release() {
        // Dropping the delegate makes the bridge return default sizes and null drawables until a
        // provider is set again.
        super.release();
        pageSource.setDelegate(null);
        atStart = false;
        atEnd = false;
    }

    @Override
    public final void setRange(final int fromPage, final int toPage) {
        // The header sits at fromPage-1 and the footer at toPage+1, e.g. setRange(0, 9) gives the
        // strip -1..10. A moved start clears the start flag and a moved end clears the end flag.
        if (fromPage != getHeaderIndex() + 1) {
            atStart = false;
            if (headerView != null) headerView.setTextRes(R.string.header);
        }
        if (toPage != getFooterIndex() - 1) {
            atEnd = false;
            if (footerView != null) footerView.setTextRes(R.string.footer);
        }
        super.setRange(fromPage - 1, toPage + 1);
    }

    @Override
    public final void onLoaded(final int status, final int pageIndex, final Object tag,
                               final ImageHolder info, final int pageCount) {
        // Status 2 on an edge index marks that edge as reached and changes its hint text.
        if (status == 2) {
            if (pageIndex == getHeaderIndex()) {
                atStart = true;
                if (headerView != null) headerView.setTextRes(R.string.header_at_end);
                onScrollEdge(false);
            } else if (pageIndex == getFooterIndex()) {
                atEnd = true;
                if (footerView != null) footerView.setTextRes(R.string.footer_at_end);
                onScrollEdge(true);
            }
        }

        // An edge result without an image holder is not passed to the strip; the strip only
        // repaints. Results for real pages are always passed on.
        if (info != null || (pageIndex != getHeaderIndex() && pageIndex != getFooterIndex()))
            super.onLoaded(status, pageIndex, tag, info, pageCount);
        else
            refresh();
    }

    @Override
    protected final void drawPage(final Canvas canvas, final int pageIndex, final Rect rect, final Paint paint) {
        // An empty or zero-width rectangle is skipped.
        if (rect == null || rect.width() == 0) return;
        // Edge cards draw black text on white at a quarter of the rectangle's height, the same
        // look as EdgeHintView.
        if (pageIndex == getHeaderIndex() || pageIndex == getFooterIndex()) {
            String text = "";
            if (pageIndex == getHeaderIndex())
                text = atStart ? getContext().getString(R.string.header_at_end)
                        : getContext().getString(R.string.header);
            else
                text = atEnd ? getContext().getString(R.string.footer_at_end)
                        : getContext().getString(R.string.footer);
            paint.setColor(0xffffffff);
            canvas.drawRect(rect, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xff000000);
            paint.setTextSize(rect.height() / 4);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawText(text, rect.left + rect.width() / 2, rect.top + rect.height() / 2, paint);
            return;
        }

        paint.setColor(0xffcccccc);
        canvas.drawRect(rect, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff999999);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // "?" remains when there is no item or its type is not 1 to 4. Otherwise the item's
        // zero-based index is shown one-based, so index 4 shows "5".
        String s = "?";
        MangaItem mangaItem = pageSource.getPageDrawable(pageIndex);
        if (mangaItem != null) {
            if (mangaItem.type == 1)
                s = String.format("%d", ((TrimmedPageItem) mangaItem).index + 1);
            else if (mangaItem.type == 2)
                s = String.format("%d", ((CachedPageItem) mangaItem).index + 1);
            else
            if (mangaItem.type == 3)
                s = String.format("%d", ((ArrayPageItem) mangaItem).index + 1);
            else
            if (mangaItem.type == 4)
                s = String.format("%d", ((NamedPageItem) mangaItem).index + 1);
        }

        // For a wide rect, the font is the smaller of a quarter of the width and 3/4 of the
        // height. At 800x100 this gives min(200, 75) = 75, with the baseline at top + 87.
        if (rect.width() / 2 > rect.height()) {
            int fontSize = Math.min(rect.width() / 2 / 2, 3 * rect.height() / 4);
            paint.setTextSize(fontSize);
            paint.setFakeBoldText(true);
            canvas.drawText(s, rect.left + rect.width() / 2,
                    rect.top + (rect.height() + fontSize) / 2, paint);
        } else {
            // A rectangle up to twice as wide as it is tall uses a quarter of the width with the
            // baseline at the centre; at 400x600 the size is 100.
            paint.setTextSize(rect.width() / 2 / 2);
            paint.setFakeBoldText(true);
            canvas.drawText(s, rect.left + rect.width() / 2,
                    rect.top + rect.height() / 2, paint);
        }
    }

    @Override
    protected final void onEdgeViewSized(final View view, final int width, final int height) {
        // The measured size goes into the slot bounds and into the size object the bridge reports,
        // so page layout follows the real view. A slot whose view is set always has a size,
        // because resolveSlot sets both together.
        if (view == leftSlot.view) {
            leftSlot.bounds.set(0, 0, width, height);
            leftSize.width = width;
            leftSize.height = height;
        } else if (view == rightSlot.view) {
            rightSlot.bounds.set(0, 0, width, height);
            rightSize.width = width;
            rightSize.height = height;
        }
        super.onEdgeViewSized(view, width, height);
    }

    @Override
    public final void setListener(PageEventListener eventListener) {
        listener = eventListener;
    }

    @Override
    public final void setPageProvider(PageSource pageProvider) {
        // The caller's provider becomes the bridge's delegate, and the strip itself only sees the
        // bridge.
        pageSource.setDelegate(pageProvider);
        super.setPageProvider(pageSource);
    }

    @Override
    public final int getPageCount() { return 1; }

    @Override
    protected final void onScrollStateChanged(int state) {
        // The edge is reported only when entering state 1 at the start or state 2 at the end, not
        // on each repeat of that state.
        if (state == 1
                && atStart && scrollState != 1)
            notifyEdge(false);
        else if (state == 2
                && atEnd && scrollState != 2)
            notifyEdge(true);
        // scrollState is updated after the comparisons above, so they see the previous state.
        scrollState = state;

        int pageIndex = getCurrentPage();
        // Each distinct real page is reported once, in order; edge indices and the no-page value
        // are skipped.
        if (pageIndex != 0x7ffffffe && pageIndex != lastPage
                && pageIndex != getHeaderIndex() && pageIndex != getFooterIndex()) {
            lastPage = pageIndex;
            if (listener != null)
                listener.onPageSelected(pageIndex);
        }
    }

    @Override
    protected final void dispatchPageLoaded() {
        if (listener != null) listener.onPageLoaded(getCurrentPage());
    }

    @Override
    protected final void dispatchPageError(int page) {
        if (listener != null) listener.onPageError(page);
    }

    @Override
    public final Bitmap getBitmap() {
        return captureBitmap();
    }

    @Override
    protected final void dispatchPageRange(int startPage, int endPage) {
        if (listener != null) listener.onPageRange(startPage, endPage);
    }

    @Override
    public final void setLeftView(View view) {
        PageInfo2 pi = resolveSlot(leftSlot, view, headerView);
        if (pi != null) {
            leftSize = pi;
            updateLayout();
        }
    }

    @Override
    public final void setRightView(View view) {
        PageInfo2 pi = resolveSlot(rightSlot, view, footerView);
        if (pi != null) {
            rightSize = pi;
            updateLayout();
        }
    }

    @Override
    public final void goPrevious() { showPrevious(); }

    @Override
    public final void resume() { showNext(); }
}
