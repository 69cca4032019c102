package cn.elvetro.common.widget;

/**
 * Zoom state of a scrolling page view: the scale of the page width to the view width, between 1
 * and 3. A double tap toggles between 1 and 2.
 */
public class PageZoomController {
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 3.0f;

    private float scale = MIN_SCALE;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
    }

    public final float toggle() {
        setScale(scale > MIN_SCALE ? MIN_SCALE : 2.0f);
        return scale;
    }
}
