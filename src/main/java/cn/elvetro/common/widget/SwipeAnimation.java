package cn.elvetro.common.widget;

/**
 * How a SwitcherView moves its pages: the duration of a whole switch and the frame at a given
 * fraction (0 to 1) of it.
 */
public interface SwipeAnimation {
    int getDuration();

    SwipeFrame createFrame(float percentage, int width);
}
