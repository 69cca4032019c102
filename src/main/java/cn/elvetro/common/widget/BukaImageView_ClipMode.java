package cn.elvetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view for one clip of a page: the clip fills the width and is read top to bottom.
 */
public class BukaImageView_ClipMode extends BukaImageView {
    public BukaImageView_ClipMode(Context context) {
        super(context);
    }

    public BukaImageView_ClipMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BukaImageView_ClipMode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
