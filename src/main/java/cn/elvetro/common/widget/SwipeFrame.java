package cn.elvetro.common.widget;

/**
 * One frame of a page switch: how far, in pixels, the outgoing page has moved.
 */
public class SwipeFrame {
    public float offset;
}
