package cn.elvetro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Page image view. The image is scaled to the view's width and aligned to the top (centred when
 * it is shorter than the view); a taller image can be moved by scrollImage and flingImage unless
 * the view is locked.
 */
public class BukaImageView extends ImageView implements BukaImageViewApi {
    private boolean locked = false;
    private final OverScroller scroller;
    private int lastFlingX;
    private int lastFlingY;

    public BukaImageView(Context context) {
        this(context, null);
    }

    public BukaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BukaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
    }

    /**
     * The part of the image the view fits to its width; the whole image by default.
     */
    protected Rect getFitRect() {
        Drawable d = getDrawable();
        return d == null ? null : new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    protected void fitImage() {
        Rect fit = getFitRect();
        int width = getWidth();
        int height = getHeight();
        if (fit == null || fit.width() <= 0 || width == 0)
            return;
        float scale = (float) width / fit.width();
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        float dy = -fit.top * scale;
        float shown = fit.height() * scale;
        if (shown < height)
            dy += (height - shown) / 2;
        m.postTranslate(-fit.left * scale, dy);
        setImageMatrix(m);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        scroller.forceFinished(true);
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return locked;
    }

    /**
     * Where the image lies in view coordinates, or null without an image.
     */
    public final Rect getImageRect() {
        Drawable d = getDrawable();
        if (d == null)
            return null;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public final boolean isOverflowing() {
        Rect r = getImageRect();
        return r != null && (r.left < 0 || r.top < 0 || r.right > getWidth() || r.bottom > getHeight());
    }

    /**
     * Sets the matrix, moved back so that an image larger than the view leaves no gap at an edge.
     */
    public final void applyImageMatrix(Matrix m) {
        Drawable d = getDrawable();
        if (d == null)
            return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        float dx = 0;
        float dy = 0;
        if (r.width() > getWidth()) {
            if (r.left > 0)
                dx = -r.left;
            else if (r.right < getWidth())
                dx = getWidth() - r.right;
        }
        if (r.height() > getHeight()) {
            if (r.top > 0)
                dy = -r.top;
            else if (r.bottom < getHeight())
                dy = getHeight() - r.bottom;
        }
        Matrix fixed = new Matrix(m);
        fixed.postTranslate(dx, dy);
        setImageMatrix(fixed);
    }

    /**
     * Moves the image by the scroll distance (positive moves the view's window right and down).
     * Returns false when locked or when the image could not move.
     */
    public boolean scrollImage(float distanceX, float distanceY) {
        if (locked || !isOverflowing())
            return false;
        Rect before = getImageRect();
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(-distanceX, -distanceY);
        applyImageMatrix(m);
        Rect after = getImageRect();
        return !before.equals(after);
    }

    public boolean flingImage(float velocityX, float velocityY) {
        Rect r = getImageRect();
        if (locked || r == null || !isOverflowing())
            return false;
        int minX = Math.min(0, getWidth() - r.width());
        int minY = Math.min(r.top, getHeight() - r.height());
        int maxY = Math.max(0, r.top);
        lastFlingX = r.left;
        lastFlingY = r.top;
        scroller.fling(r.left, r.top, (int) velocityX, (int) velocityY, minX, 0, minY, maxY);
        postInvalidate();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            Matrix m = new Matrix(getImageMatrix());
            m.postTranslate(x - lastFlingX, y - lastFlingY);
            lastFlingX = x;
            lastFlingY = y;
            applyImageMatrix(m);
            postInvalidate();
        }
    }
}
