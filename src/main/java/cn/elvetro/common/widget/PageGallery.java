package cn.elvetro.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Adapter;

/**
 * Shows one adapter position at a time and flips to the next or previous position with a slide.
 * flip(true) goes back to the previous position (a fling toward the right), flip(false) on to the
 * next one (toward the left), each only while the owner's canFlipForward / canFlipBackward allows it.
 */
public class PageGallery extends SwitcherView {
    public boolean canFlipForward = false;
    public boolean canFlipBackward = false;

    private PageGalleryListener galleryListener;

    public PageGallery(Context context, boolean cover) {
        super(context);
        setBackgroundColor(cover ? 0xff000000 : 0xffffffff);
    }

    public final void bindAdapter(Adapter adapter) {
        update(adapter);
    }

    public final void setGalleryListener(PageGalleryListener listener) {
        galleryListener = listener;
    }

    /**
     * Shows a position at once; the listener is not told.
     */
    public final void scrollToItem(int position) {
        setCurrentPosition(position);
    }

    public final void flip(boolean forward) {
        if (prepareMove(forward))
            startMove(true);
    }

    @Override
    public void onMoveFinished(boolean changed) {
        super.onMoveFinished(changed);
        if (changed && galleryListener != null)
            galleryListener.setPage(currentPosition);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) <= Math.abs(velocityY))
            return false;
        if (velocityX > 0 && canFlipForward)
            flip(true);
        else if (velocityX < 0 && canFlipBackward)
            flip(false);
        return true;
    }
}
