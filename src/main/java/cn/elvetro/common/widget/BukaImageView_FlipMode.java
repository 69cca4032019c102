package cn.elvetro.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Image view for a two-page spread shown one half at a time: flipPage(0) shows the left half,
 * flipPage(1) the right one, and a negative index the whole spread.
 */
public class BukaImageView_FlipMode extends BukaImageView {
    private int half = -1;

    public BukaImageView_FlipMode(Context context) {
        super(context);
    }

    public BukaImageView_FlipMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BukaImageView_FlipMode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void flipPage(int pageIndex) {
        half = pageIndex;
        fitImage();
    }

    @Override
    protected Rect getFitRect() {
        Drawable d = getDrawable();
        if (d == null || half < 0)
            return super.getFitRect();
        int w = d.getIntrinsicWidth() / 2;
        return half == 0 ? new Rect(0, 0, w, d.getIntrinsicHeight()) : new Rect(w, 0, 2 * w, d.getIntrinsicHeight());
    }
}
