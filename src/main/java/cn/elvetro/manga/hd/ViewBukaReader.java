/*
 * Hosts one swappable page renderer inside a full-size RelativeLayout and routes touches, paging,
 * image saving and end-of-chapter tips to it. setReadMode maps a read mode to one of four renderer
 * kinds. It tears down the old renderer and wires the new one with the current page source,
 * callback, scroll flag and, where supported, a zoom controller. Those values are handed over only
 * when a renderer is created, so setPageSource and setReaderListener must come before setReadMode
 * to reach it. Touches pass through a GestureDetector built by setReaderListener, and release
 * drops the renderer and every listener.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.common.widget.PageScrollable;
import cn.elvetro.common.widget.PageZoomController;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.PageRenderer;
import cn.elvetro.manga.logic.PageSource;
import cn.elvetro.manga.cache.CachedPageItem;
import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.cache.TrimmedPageItem;
import cn.elvetro.manga.util.FileUtils;

public class ViewBukaReader extends RelativeLayout {

    ReaderPageListener readerListener;
    PageRenderer readerView;
    private GestureDetector gestureDetector;
    private ReaderViewCallback readerCallback;
    ViewProgressBar progressBar;
    private PageSource pageSource;
    private boolean nightMode = false;
    private int readMode = 0;
    /**
     * One fill-parent params object, shared by every renderer and by the end tip view added in
     * showEndTip.
     */
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    int pageIndex = 2147483646;
    /**
     * Event time of the last ACTION_DOWN, compared in dispatchTouch to spot a second down carrying
     * the same timestamp.
     */
    private long lastTouchTime = 0;
    /**
     * Set when setPageIndex invalidates a renderer that reports a page count of 1.
     */
    boolean needsRedraw = false;

    private boolean clickEnabled = true;

    public ViewBukaReader(Context context) {
        super(context);
    }

    public ViewBukaReader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewBukaReader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true when the gesture detector consumed the event or superResult is true, and
     * returns superResult unchanged when there is no detector. So onInterceptTouchEvent takes over
     * the stream only when the detector consumes it, while onTouchEvent always reports true.
     */
    private boolean dispatchTouch(MotionEvent ev, boolean superResult) {
        boolean result = superResult;
        if (gestureDetector != null) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_DOWN) {
                long time = ev.getEventTime();
                if (time == lastTouchTime) {
                    // a repeated down event cancels the gesture in progress first
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    gestureDetector.onTouchEvent(ev);
                    // Restores the original action so the detector call below and the caller still
                    // see a down event.
                    ev.setAction(action);
                }
                lastTouchTime = time;
            }
            result = !gestureDetector.onTouchEvent(ev) && !superResult ? false : true;
        }
        return result;
    }

    /**
     * The listener is detached and the view hidden before release and removal. The progress bar is
     * removed with the renderer, and nulling it lets setReadMode inflate a fresh one, which it
     * does only for mode index 1.
     */
    private void removeCurrentView() {
        if (readerView != null) {
            readerView.setListener(null);
            ((View)readerView).setVisibility(View.GONE);
            readerView.release();
            removeView((View)readerView);
            if (progressBar != null) {
                progressBar.hide();
                removeView(progressBar);
                progressBar = null;
            }

            readerView = null;
        }
    }

    public final void release() {
        removeCurrentView();
        pageSource = null;
        readerListener = null;
        gestureDetector = null;
        readerCallback = null;
    }

    /**
     * The index is stored even when no renderer exists. For a renderer reporting page count 1, a
     * redraw is also posted and needsRedraw is set; the progress bar is hidden in every case.
     */
    public final void setPageIndex(int index) {
        pageIndex = index;
        if (readerView != null) {
            readerView.setCurrent(index);
            if (readerView.getPageCount() == 1) {
                ((View)readerView).postInvalidate();
                needsRedraw = true;
            }
        }
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    public final void setPageSize(int total, int extra) {
        if (readerView != null) {
            readerView.setRange(total, extra);
        }
    }

    /**
     * Mode 1 maps to index 3 (MangaSwitcherPager), 3 and 6 to index 2 (PageSwipeController), 7 and
     * 8 to index 4 (PageFlipView, night only for 8), and anything else to index 1 (EdgeHintPager).
     * Modes other than 7 and 8 keep the current night flag. With force, the old renderer is
     * removed first, so the keep-current check below cannot succeed.
     */
    public final void setReadMode(int mode, boolean force) {
        if (force)
            removeCurrentView();
        readMode = mode;
        boolean nightMode = this.nightMode;
        int modeIndex;
        switch (mode) {
            case 1:
                modeIndex = 3;
                break;
            case 3:
            case 6:
                modeIndex = 2;
                break;
            case 7:
            case 8:
                nightMode = mode == 8;
                modeIndex = 4;
                break;
            default:
                modeIndex = 1;
                break;
        }

        // The existing renderer is kept when its reported page count equals the new index and the
        // night flag is unchanged. For example, switching from mode 3 to 6 leaves the
        // PageSwipeController in place, although readMode is already updated.
        if (readerView != null && readerView.getPageCount() == modeIndex && this.nightMode == nightMode) {
            return;
        }
        this.nightMode = nightMode;
        removeCurrentView();
        Context context = getContext();
        switch (modeIndex) {
            case 1: {
                readerView = new EdgeHintPager(context);
                ((View)readerView).setClickable(true);
                break;
            }
            case 2: {
                AppPreferences.getInstance();
                // Reading direction for the swipe renderer is read from preferences each time one
                // is created.
                boolean isRtl = AppPreferences.isVertReadingRtl(context);
                readerView = new PageSwipeController(context, isRtl);
                break;
            }
            case 3:
                readerView = new MangaSwitcherPager(context);
                break;
            case 4: {
                readerView = new PageFlipView(getContext(), this.nightMode);
                break;
            }
            default:
                return;
        }

        View view = (View)readerView;
        view.setLayoutParams(layoutParams);
        readerView.setPageProvider(pageSource);
        view.setVisibility(View.VISIBLE);
        readerView.setListener(readerCallback);
        // The scroll flag from setClickEnabled carries over to every new renderer.
        readerView.setScrollEnabled(clickEnabled);
        if (readerView instanceof PageScrollable) {
            PageScrollable scroller = (PageScrollable) readerView;
            scroller.setZoomController(new PageZoomController());
        }
        addView(view);

        // Only the EdgeHintPager mode gets a progress bar. Inflating with attach set to true adds
        // it to this layout, so findViewById can fetch it right after.
        if (modeIndex == 1) {
            if (progressBar == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                inflater.inflate(R.layout.buka_reader_progress_bar, this, true);
                progressBar = (ViewProgressBar) findViewById(R.id.progress);
                progressBar.setMessage(context.getString(R.string.app_name));
            }
        }
    }

    View endView = null;

    /**
     * Shows the tap tip only for a renderer reporting 4, the flip view. The first three calls show
     * it and bump the stored counter; after that it appears only when readMode differs from the
     * last stored mode. Every call, in any mode, then records readMode as the last mode.
     */
    public final void showEndTip(ViewGroup parent) {

        AppPreferences.getInstance();

        Context context = getContext();

        if (readerView != null && readerView.getPageCount() == 4) {

            int count = AppPreferences.getFlipInfoCount(context);
            if (count < 3) {
                count++;
                AppPreferences.setFlipInfoCount(context, count);
            } else {
                int lastMode = AppPreferences.getLastImageReadMode(context);
                if (lastMode == readMode)
                    return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            endView = inflater.inflate(R.layout.layout_end_tip, null);

            // Night mode picks the night drawable and the continue text, and day mode picks the
            // plain drawable and the exit text.
            if (nightMode) {
                ((ImageView) endView.findViewById(R.id.tip_image_view)).setImageResource(R.drawable.ic_tap_zone_night);
                ((TextView) endView.findViewById(R.id.tip_text)).setText(R.string.tap_to_continue);
            } else {
                ((ImageView) endView.findViewById(R.id.tip_image_view)).setImageResource(R.drawable.ic_tap_zone);
                ((TextView) endView.findViewById(R.id.tip_text)).setText(R.string.tap_to_exit);
            }

            endView.findViewById(R.id.tip_image_view);
            // endView stays referenced so that previousPage and nextPage can trigger this listener
            // through performClick.
            endView.setOnClickListener(new EndTipClickListener(this, parent));

            parent.addView(endView, layoutParams);
        }

        AppPreferences.setLastImageReadMode(context, readMode);
    }

    /**
     * Creates the gesture detector and the renderer callback together. Renderers made later by
     * setReadMode get this callback, but a renderer already in place keeps whatever it was given.
     */
    public final void setReaderListener(ReaderPageListener listener) {
        readerListener = listener;
        gestureDetector = new GestureDetector(getContext(), new ReaderGestureListener(this));
        readerCallback = new ReaderViewCallback(this);
    }

    /**
     * The source is only stored here; a renderer that already exists keeps its old provider until
     * setReadMode builds a new one.
     */
    public final void setPageSource(PageSource pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Returns null when there is no source, no item, or an item whose type is neither 1 nor 2.
     * Type 1 is read as a TrimmedPageItem and type 2 as a CachedPageItem, and each passes
     * different fields into PageInfo.
     */
    public final PageInfo getPageInfo(int page) {
        PageInfo pageInfo = null;
        if (pageSource == null)
            return pageInfo;

        MangaItem pageImage = pageSource.getPageDrawable(page);
        if (pageImage != null) {
            if (pageImage.type == 1) {
                TrimmedPageItem image = (TrimmedPageItem) pageImage;
                pageInfo = new PageInfo(this, image.sourceId, image.key, image.index, 65535, null);
            } else if (pageImage.type == 2) {
                CachedPageItem image = (CachedPageItem) pageImage;
                pageInfo = new PageInfo(this, image.sourceId, image.key, image.count, image.index, null);
            }
        }
        return pageInfo;
    }

    /**
     * @param galleryPage 页面号，从0开始计数
     */
    public final void saveCurrentImage(String title, String galleryId, int galleryPage) {
        Bitmap pic = null;
        Context context = getContext();
        if (readerView != null) {
            pic = readerView.getBitmap();
        }
        String msg;
        if (pic == null) {
            msg = context.getString(R.string.err_save_no_image);
        } else {
            // Strips the characters \ / : * ? # " < > | ~ so the title can form part of a file
            // path. Adding one to galleryPage numbers the first page as 1.
            title = title.replaceAll("[\\\\/:*?#\"<>|~]", "");
            String filePath = AppPaths.getPicFilePath(title, galleryId, galleryPage + 1);
            if (FileUtils.saveBitmapPng(pic, filePath)) {
                msg = context.getString(R.string.err_save_image_success, filePath);
                Intent intent;
                try {
                    // After a successful save, a media-mounted broadcast for the save directory is
                    // sent. Any exception from building or sending it is ignored, so the success
                    // toast still shows.
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + AppPaths.getPicSaveDir()));
                    getContext().sendBroadcast(intent);
                } catch (Exception e) {
                }
            } else {
                msg = context.getString(R.string.err_save_image_failed);
            }
        }
        // A toast reports each outcome: no bitmap, the saved path, or a failed save.
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public final void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        if (readerView != null) {
            readerView.setScrollEnabled(clickEnabled);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dispatchTouch(ev, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dispatchTouch(ev, true);
    }

    /**
     * Steps the renderer back, then also fires the end tip's click handler if a tip was added.
     */
    public final void previousPage() {
        if (readerView != null)
            readerView.goPrevious();
        if (endView != null) {
            endView.performClick();
        }
    }

    /**
     * Forward movement calls resume() on the renderer, then fires the end tip's click handler if a
     * tip exists.
     */
    public final void nextPage() {
        if (readerView != null)
            readerView.resume();
        if (endView != null) {
            endView.performClick();
        }
    }
    
    /**
     * The cast assumes that a renderer reporting 1 is the EdgeHintPager that setReadMode builds
     * for index 1.
     */
    public final void refreshAnimation() {
        if (this.readerView != null && this.readerView.getPageCount() == 1) {
            ((EdgeHintPager) readerView).refresh();
        }
    }

    public final PageRenderer getReaderView() {
        return this.readerView;
    }

    final MangaItem getPageItem(int page) {
        return pageSource == null ? null : pageSource.getPageDrawable(page);
    }
}
