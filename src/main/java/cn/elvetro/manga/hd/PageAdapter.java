/*
 * Gallery adapter for a spread reader that reuses three PageSpreadView slots: slot 0 holds the
 * spread before the current one, slot 1 the current spread and slot 2 the next. The gallery sees
 * 32768 positions, but only currentIndex-1 to currentIndex+1 get views. centerIndex is the page
 * number of the current spread's left page, and 2147483646 in either index marks it unset. shiftTo
 * rotates the slots when the position moves by one or two, recomputes centerIndex and binds page
 * numbers. preload asks the reader for missing bitmaps, and results come back through onLoaded and
 * are posted to the view; updateFlags derives the flip permissions from centerIndex and the page
 * range.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elvetro.common.widget.PageGalleryListener;
import cn.elvetro.manga.logic.ImageHolder;
import cn.elvetro.manga.logic.PageCallback;
import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.cache.TrimmedPageItem;

final class PageAdapter extends BaseAdapter
    implements PageGalleryListener, PageCallback {

  /**
   * Always three entries, created by init; shiftTo swaps these objects around instead of creating
   * new ones.
   */
  PageSpreadView[] slots = new PageSpreadView[3];
  /**
   * Direction of the last move; preload loads ahead in this direction.
   */
  boolean forward = true;

  /**
   * Set to true by shiftTo after a move of more than one position.
   */
  boolean flipping = false;

  /**
   * Gallery position of the current spread; 2147483646 means nothing has been positioned yet.
   */
  private int currentIndex = 2147483646;
  int centerIndex = 2147483646;//current left page

  final PageFlipView owner;

  PageAdapter(PageFlipView view) {
    super();
    owner = view;
  }

  public void init(Context context) {
    for (int i=0;i<slots.length;i++) {
      slots[i] = new PageSpreadView(context);
      slots[i].setCoverMode(owner.coverMode);
    }
  }

  @Override
  public int getCount() {
    // The large fixed count lets the gallery scroll both ways from the middle position 16384 that
    // reset uses.
    return 32768;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Maps a page number to the gallery position of the spread holding it, using the present slot
   * widths (one page if single, else two) and counting two pages per position away from the
   * current spread.
   */
  public int getPositionOf(int page) {
    // Returns -1 before the first positioning, which makes PageFlipView.setCurrent reset instead
    // of shifting.
    if (centerIndex == 2147483646 || currentIndex == 2147483646)
      return -1;
    //center:left:two halves.
    //right:back half.
    if (page < centerIndex) {
      //left
      int left;
      if (slots[0].isSingle())
        left = centerIndex - 1;
      else
        left = centerIndex - 2;

      // Example: centerIndex 10 with a double slot 0 gives left 8; page 6 gives offset 2, halves
      // 5, step 2, so currentIndex-2, while page 8 or 9 gives currentIndex-1.
      int offset = left - page;
      int halves = offset + 3;
      int step = halves / 2;
      return currentIndex - step;

    } else {
      int right = centerIndex+1;//right
      if (slots[1].isSingle())
        right = centerIndex+1;
      else
        right = centerIndex+2;
      if (page < right) {
        return currentIndex;//center
      } else {
        //back
        int back = right;
        if (slots[2].isSingle())
          back = right+1;
        else
          back = right+2;

        // Example: centerIndex 10 with double slots 1 and 2 gives back 14; page 12 gives offset
        // -2, halves 2, step 1, so currentIndex+1, and page 14 gives currentIndex+2.
        int offset = page - back;
        int halves = offset + 4;
        int step = halves / 2;
        return currentIndex + step;
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Only the three positions around currentIndex map to slots, e.g. currentIndex 16384 and
    // position 16383 give off 0 and slot 0; any other position gets null.
    int off = position - currentIndex + 1;
    if (off < 0 || off > 2)
      return null;
    else
      return slots[off];
  }

  /**
   * Pages outside startPage..endPage set the side to -1; a page in range only gets a number when
   * the reader returns a type 1 item, shown one-based from its trimmed index.
   */
  private void bindPage(PageSpreadView slot, int p, int side) {
    if (p < owner.startPage || p > owner.endPage) {
      slot.setPageNumber(-1, side);

    } else {
      MangaItem item = owner.reader.getPageDrawable(p);
      if (item != null && item.type == 1) {
        TrimmedPageItem pageItem = (TrimmedPageItem) item;
        slot.setPageNumber(pageItem.index+1, side);
      }
    }
  }

  @Override
  public void setCurrent(int position) {
    shiftTo(position, 2147483646);
  }

  /**
   * n is the new gallery position; left becomes centerIndex only when the move is not one or two
   * steps, since otherwise centerIndex is derived from the slot widths.
   */
  public void shiftTo(int n, int left) {
    if (n == currentIndex)
      return;

    // A one-step move rotates the slots so two spreads keep their content and only the cleared
    // spare is rebound; a two-step back move subtracts the old previous spread's width plus two,
    // and a two-step forward move adds the current and next widths, clearing the middle slot in
    // both cases.
    if (n == currentIndex - 1) {
      //前翻
      centerIndex -= slots[0].isSingle() ? 1 : 2;
      PageSpreadView spare = slots[2];
      spare.clear();
      slots[2] = slots[1];
      slots[1] = slots[0];
      slots[0] = spare;

    } else if (n == currentIndex + 1) {
      //后翻
      centerIndex += slots[1].isSingle() ? 1 : 2;
      PageSpreadView spare = slots[0];
      spare.clear();
      slots[0] = slots[1];
      slots[1] = slots[2];
      slots[2] = spare;

    } else if (n == currentIndex - 2) {
      //快速前翻
      centerIndex -= slots[0].isSingle() ? 3 : 4;
      PageSpreadView spare = slots[2];
      spare.clear();
      slots[2] = slots[0];
      slots[1].clear();
      slots[0] = spare;

    } else if (n == currentIndex + 2) {
      //快速后翻
      centerIndex += (slots[1].isSingle() ? 1 : 2) + (slots[2].isSingle() ? 1 : 2);
      PageSpreadView spare = slots[0];
      spare.clear();
      slots[0] = slots[2];
      slots[1].clear();
      slots[2] = spare;

    } else {
      // Any other move clears all slots and takes centerIndex from left, which is 2147483646 when
      // the call comes from setCurrent or setPage.
      slots[0].clear();
      slots[1].clear();
      slots[2].clear();
      centerIndex = left;
    }

    // Both flags are computed before currentIndex is overwritten; the first call counts as forward
    // because currentIndex still holds the unset value.
    flipping = Math.abs(n - currentIndex) > 1;
    if (currentIndex == 2147483646 || n > currentIndex)
      forward = true;
    else if (n < currentIndex)
      forward = false;

    currentIndex = n;
    // Only sides not yet loaded are bound, walking out from centerIndex: the current spread first,
    // then the next spread starting right after it, then the previous spread ending at
    // centerIndex-1.
    PageSpreadView page0 = slots[1];
    if (!page0.isLoaded(0))
      bindPage(page0, centerIndex, 0);
    int right = centerIndex;
    if (page0.isSingle()) {
      right += 1;
    } else {
      if (!page0.isLoaded(1))
        bindPage(page0, right+1, 1);
      right += 2;
    }

    PageSpreadView page2 = slots[2];
    if (!page2.isLoaded(0))
      bindPage(page2, right, 0);
    if (!page2.isSingle() && !page2.isLoaded(1))
      bindPage(page2, right+1, 1);

    page0 = slots[0];
    if (!page0.isLoaded(0))
      bindPage(page0, page0.isSingle() ? centerIndex-1 : centerIndex-2, 0);
    if (!page0.isSingle() && !page0.isLoaded(1))
      bindPage(page0, centerIndex-1, 1);

    if (owner.pageListener != null)
      owner.pageListener.onPageSelected(centerIndex);
  }

  /**
   * Clears the reader cache, then requests bitmaps, all with action 3 and this adapter as
   * callback, for unloaded sides of the current spread and of the neighbouring spread in the
   * reading direction.
   */
  public void preload() {
    if (owner.reader == null) {
      return;
    }

    owner.reader.clearCache();

    int next = centerIndex;
    PageSpreadView spread = slots[1];
    if (forward) {
      //预加载当前页
      if (!spread.isLoaded(0)) {
        owner.reader.loadPage(next, null, 3, this);
      } else {
        if (owner.pageListener != null) owner.pageListener.onPageError(next);
      }
    }
    // second half of the current spread
    if (spread.isSingle()) {
      // next now points past the current spread, e.g. centerIndex 10 in a double spread gives 12.
      ++next;
    } else {
      if (!spread.isLoaded(1))
        owner.reader.loadPage(next+1, null, 3, this);
      next+=2;
    }

    if (!forward) {
      if (!spread.isLoaded(0)) {
        owner.reader.loadPage(centerIndex, null, 3, this);
      } else {
        if (owner.pageListener != null) owner.pageListener.onPageError(centerIndex);
      }
    }

    // neighbouring spread in the reading direction
    if (forward) {
      spread = slots[2];
      if (!spread.isLoaded(0)) {
        owner.reader.loadPage(next, null, 3, this);
      }
      if (spread.isSingle()) {
        ++next;
      } else {
        if (!spread.isLoaded(1))
          owner.reader.loadPage(next + 1, null, 3, this);
        next+=2;
      }

      // Going forward also requests a page flag, with action 5, for the first page after the next
      // spread.
      owner.reader.loadPageFlag(next, forward, 5, this);

    } else {
      spread = slots[0];
      if (!spread.isSingle() && !spread.isLoaded(1)) {
        owner.reader.loadPage(centerIndex - 1, null, 3, this);
      }
      if (!spread.isLoaded(0)) {
        owner.reader.loadPage(spread.isSingle() ? centerIndex - 1 : centerIndex - 2, null, 3, this);
      }
    }

  }

  @Override
  public void onLoaded(int page, int err, Object tag, ImageHolder bitmap, int action) {
    // The result goes to PageLoadedTask through post, so it runs on the view's UI thread instead
    // of inside this callback.
    owner.post(new PageLoadedTask(this, page, err, bitmap));
  }

  @Override
  public void setPage(int page) {
    shiftTo(page, 2147483646);
    preload();
    updateFlags();
  }

  @Override
  public void onProgress(int cur, int total) {
    owner.setRange(cur, total);
  }

  /**
   * Backward is allowed while the left page is at or after startPage, forward while the current
   * spread's last page is at or before endPage, e.g. endPage 20 with a double spread needs
   * centerIndex <= 19.
   */
  public void updateFlags() {
    owner.canFlipBackward = centerIndex >= owner.startPage;

    if (slots[1].isSingle())
      owner.canFlipForward = centerIndex <= owner.endPage;
    else
      owner.canFlipForward = centerIndex <= owner.endPage-1;
  }

  public Bitmap getBitmap() {
    PageSpreadView slot = slots[1];
    return slot == null ? null : slot.getBitmap();
  }

  /**
   * Clearing both indices makes shiftTo treat position 16384 as a jump and take left as the new
   * centerIndex, after which the gallery is scrolled there.
   */
  public void reset(int left) {
    for (int i = 0; i < 3; i++) {
      slots[i].clear();
    }
    centerIndex = 2147483646;
    currentIndex = 2147483646;
    shiftTo(16384, left);
    owner.scrollToItem(16384);
    updateFlags();
  }
}
