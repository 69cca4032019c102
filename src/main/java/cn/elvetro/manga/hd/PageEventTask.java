/*
 * Applies one load result on the main thread, where SwitcherWindow.onLoaded posts it. The slot is
 * found from the window's currentIndex when the task runs, so a result for a page that has since
 * left the window changes no view. Each task ends by reporting its status and page to the
 * listener's onPageRange.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ImageHolder;

final class PageEventTask implements Runnable {
    final int kind;
    final int pageIndex;
    final ImageHolder info;
    final SwitcherWindow owner;

    PageEventTask(SwitcherWindow pager, int status, int forPage, ImageHolder imageInfo) {
        owner = pager;
        kind = status;
        pageIndex = forPage;
        info = imageInfo;
    }

    @Override
    public final void run() {
        // A null provider means the pager was released; the result is dropped.
        if (owner.owner.pageProvider == null)
            return;

        boolean isPageDone = false;
        if (kind == 2) {
            // Status 2 marks the page as the last when it is at or past maxPage; the listener
            // hears 0 for that, else 1, only for the current page.
            isPageDone = pageIndex >= owner.owner.maxPage;
            // Offsets -1, 0 and 1 map to views 0, 1 and 2; with current page 10, page 11 lands in
            // views[2].
            int position = pageIndex - owner.currentIndex;
            if (position >= -1 && position <= 1)
                owner.views[1 + position].setIsLast(isPageDone);
            if (owner.owner.listener != null && pageIndex == owner.currentIndex)
                owner.owner.listener.onPageDone(isPageDone ? 0 : 1);
        } else if (ImageHolder.isValid(info)) {
            final int position = pageIndex - owner.currentIndex;
            if (position >= -1 && position <= 1)
                owner.views[1 + position].setImage(info.bitmap, info.bounds);
            if (position == 0 && owner.owner.listener != null)
                owner.owner.listener.onPageError(pageIndex);
        }

        if (owner.owner.listener != null)
            owner.owner.listener.onPageRange(kind, pageIndex);
    }
}
