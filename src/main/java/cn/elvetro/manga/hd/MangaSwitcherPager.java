/*
 * A vertical switcher pager that shows three page subviews inflated from its layout resource on a
 * black background. A fling that is more vertical than horizontal turns the page. goPrevious and
 * resume first let the centre subview scroll inside itself and turn the page only when it cannot.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cn.elvetro.manga.logic.PageRenderer;
import cn.elvetro.manga.logic.PageSource;

// 上下滑动切换页面的翻页器
public final class MangaSwitcherPager extends SwitcherPagerBase implements PageRenderer {

    @Override
    public final void setPageProvider(PageSource pageProvider) {
        super.setPageProvider(pageProvider);
        // The background is set after the parent stores the provider and installs the adapter.
        setBackgroundColor(0xFF000000);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The flag is true when vertical speed is greater than horizontal. Positive vertical
        // velocity calls tryTurnPage and negative calls goPrevious. Other flings are not consumed.
        boolean horizontal = Math.abs(velocityY) > Math.abs(velocityX);
        if (horizontal) {
            if (velocityY > 0)
                tryTurnPage();
            else
                goPrevious();
        }
        return horizontal;
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.buka_subview_for_page_switcher2;
    }

    @Override
    public final int getPageCount() {
        // The page count is fixed at 3.
        return 3;
    }

    @Override
    public final void goPrevious() {
        if (!slots.getCenterView().scrollInnerBack())
            super.goPrevious();
    }

    @Override
    public final void resume() {
        if (!slots.getCenterView().scrollInnerForward())
            super.tryTurnPage();
    }

    @Override
    public final Bitmap getBitmap() {
        return super.getCurrentBitmap();
    }

    public MangaSwitcherPager(Context context) {
        super(context);
    }
}
