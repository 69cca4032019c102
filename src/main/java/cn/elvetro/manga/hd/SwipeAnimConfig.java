/*
 * Reverse-mode swipe animation lasting 500 ms with offset (width + width/20) × fraction, so a
 * width of 1000 ends 50 pixels past the edge.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.common.widget.SwipeAnimation;
import cn.elvetro.common.widget.SwipeFrame;

final class SwipeAnimConfig implements SwipeAnimation {
	@Override
	public final int getDuration() {
		return 500;
	}
	
	@Override
	public final SwipeFrame createFrame(float percentage, int width) {
		SwipeFrame frame = new SwipeFrame();
		frame.offset = (width + width / 20) * percentage;
		return frame;
	}
}
