package cn.elvetro.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Image view that fits a given area of its bitmap (a page without its borders) to its width.
 */
public class BukaImageView_SpecArea extends BukaImageView {
    private Rect specArea;

    public BukaImageView_SpecArea(Context context) {
        super(context);
    }

    public BukaImageView_SpecArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BukaImageView_SpecArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setSpecArea(Rect area) {
        specArea = area == null ? null : new Rect(area);
        fitImage();
    }

    @Override
    protected Rect getFitRect() {
        return specArea != null && !specArea.isEmpty() ? specArea : super.getFitRect();
    }
}
