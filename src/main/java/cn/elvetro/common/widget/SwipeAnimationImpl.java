package cn.elvetro.common.widget;

/**
 * Default switch: the page slides by exactly its width in 300 ms.
 */
public class SwipeAnimationImpl implements SwipeAnimation {
    @Override
    public int getDuration() {
        return 300;
    }

    @Override
    public SwipeFrame createFrame(float percentage, int width) {
        SwipeFrame frame = new SwipeFrame();
        frame.offset = width * percentage;
        return frame;
    }
}
