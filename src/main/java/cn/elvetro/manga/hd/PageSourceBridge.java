/*
 * A page source placed in front of the real provider. The header and footer indices of the
 * EdgeHintPager are answered from the pager's slot sizes and holders, and every call is forwarded
 * to the delegate while one is set. With no delegate, real pages get a size of 100, no drawable,
 * and no load.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.logic.PageInfo2;
import cn.elvetro.manga.logic.PageSource;

// 页源中转器，向渲染器周全发放边页
final class PageSourceBridge implements PageSource {
    final EdgeHintPager owner;
    private PageSource delegate;

    PageSourceBridge(EdgeHintPager pager) {
        owner = pager;
        delegate = null;
    }

    /**
     * Type 0 is the left slot and 1 the right. Falls back to defaultSize and then to a new
     * PageInfo2(100), so it never returns null.
     */
    private static PageInfo2 slotSize(EdgeHintPager pager, int sectionType) {
        PageInfo2 size = null;
        switch (sectionType) {
            case 0: size = pager.leftSize; break;
            case 1: size = pager.rightSize; break;
        }
        if (size == null) size = pager.defaultSize;
        if (size == null) size = new PageInfo2(100);
        return size;
    }

    @Override
    public final PageInfo2 getPageInfo(final int pageIndex) {
        return pageIndex == owner.getHeaderIndex() ? slotSize(owner, 0)
                : pageIndex == owner.getFooterIndex() ? slotSize(owner, 1)
                : (delegate == null ? new PageInfo2(100) : delegate.getPageInfo(pageIndex));
    }

    @Override
    public final void loadPage(final int pageIndex, final Object tag, final int status, final PageCallback callback) {
        // An edge index is answered at once with status 0 and the pager's slot holder.
        if (pageIndex == owner.getHeaderIndex())
            owner.onLoaded(0, pageIndex, tag, owner.leftSlot, 0);
        else if (pageIndex == owner.getFooterIndex())
            owner.onLoaded(0, pageIndex, tag, owner.rightSlot, 0);

        // The delegate is called for every index, edge indices included, and answers go to the
        // pager in place of the given callback.
        if (delegate != null)
            delegate.loadPage(pageIndex, tag, status, owner);
    }

    @Override
    public final void loadPageFlag(int pageIndex, boolean forward, int status, PageCallback callback) {
        // Unlike loadPage, this passes the caller's callback through unchanged.
        if (delegate != null)
            delegate.loadPageFlag(pageIndex, forward, status, callback);
    }

    public final void setDelegate(PageSource source) {
        delegate = source;
    }

    @Override
    public final MangaItem getPageDrawable(final int pageIndex) {
        return delegate == null ? null : delegate.getPageDrawable(pageIndex);
    }

    @Override
    public final void clearCache() {
        if (delegate != null)
            delegate.clearCache();
    }
}
