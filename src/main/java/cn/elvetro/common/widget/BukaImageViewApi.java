package cn.elvetro.common.widget;

import android.graphics.Rect;

/**
 * What a page slot asks of its image view: moving an image larger than the view, and where the
 * image lies.
 */
public interface BukaImageViewApi {
    boolean scrollImage(float distanceX, float distanceY);

    boolean flingImage(float velocityX, float velocityY);

    void setLocked(boolean locked);

    Rect getImageRect();

    boolean isOverflowing();
}
