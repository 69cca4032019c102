/*
 * Contract for a page display component. It takes a page source and an event listener, is moved by
 * current index, range or going back, and exposes a page count, a bitmap, side views, scrolling
 * and resume or release.
 */
package cn.elvetro.manga.logic;

import android.graphics.Bitmap;
import android.view.View;

public interface PageRenderer {
    void setPageProvider(PageSource source);
    void setListener(PageEventListener listener);
    void setScrollEnabled(boolean enabled);
    int getPageCount();
    void setCurrent(int index);
    void setRange(int start, int end);
    void goPrevious();
    void release();
    void setLeftView(View view);
    void setRightView(View view);
    Bitmap getBitmap();
    void resume();
}
