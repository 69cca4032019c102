/*
 * Page renderer that shows a PageSource's pages as a flip gallery, with PageAdapter doing the slot
 * and page bookkeeping. setPageProvider must run first: it stores the source, creates the
 * adapter's slots and attaches the adapter as both gallery adapter and gallery listener. setRange
 * and setCurrent then pass the page range and the target page to the adapter. The adapter reads
 * startPage, endPage, reader, pageListener and coverMode directly from this view.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Adapter;

import cn.elvetro.common.widget.PageGallery;
import cn.elvetro.common.widget.PageGalleryListener;
import cn.elvetro.manga.logic.PageEventListener;
import cn.elvetro.manga.logic.PageRenderer;
import cn.elvetro.manga.logic.PageSource;

public final class PageFlipView extends PageGallery implements PageRenderer {
  PageSource reader = null;
  private PageAdapter pageAdapter = new PageAdapter(this);
  PageEventListener pageListener = null;

  int startPage = 0;
  int endPage = 0;
  boolean coverMode = false;

  public PageFlipView(Context context, boolean cover) {
    super(context, cover);
    coverMode = cover;
  }

  @Override
  public void release() {
    reader.clearCache();
    reader = null;
  }

  @Override
  public void setLeftView(View view) {
  }

  @Override
  public void setRightView(View view) {
  }

  @Override
  public void setListener(PageEventListener listener) {
    pageListener = listener;
  }

  @Override
  public void setPageProvider(PageSource pager) {
    reader = pager;
    pageAdapter.init(getContext());
    bindAdapter((Adapter) pageAdapter);
    setGalleryListener((PageGalleryListener) pageAdapter);
  }

  @Override
  public void setRange(int start, int end) {
    startPage = start;
    endPage = end;
    pageAdapter.updateFlags();
  }

  @Override
  public void setCurrent(int position) {
    // A page inside the three loaded spreads maps to a nearby position and is shifted to; any
    // other page resets the adapter around position 16384 with that page on the left, and loading
    // follows in both cases.
    int current = pageAdapter.getPositionOf(position);
    if (current == -1) {
      pageAdapter.reset(position);
    } else {
      pageAdapter.shiftTo(current, position);
      scrollToItem(current);
      pageAdapter.updateFlags();
    }
    pageAdapter.preload();
  }

  @Override
  public void goPrevious() {
    if (canFlipForward) {
      flip(true);
    }
  }

  @Override
  public void resume() {
    if (canFlipBackward) {
      flip(false);
    }
  }

  @Override
  public int getPageCount() {
    return 4;
  }

  @Override
  public Bitmap getBitmap() {
    return pageAdapter.getBitmap();
  }

  @Override
  public void setScrollEnabled(boolean enabled) {
  }
}
