/*
 * Singleton movement method for TextViews that keeps LinkMovementMethod's link handling and adds
 * press highlighting. It maps the touch point to a text offset and looks for a ClickableSpan
 * there. A ClickableLinkSpan is highlighted on ACTION_DOWN and unhighlighted on every other
 * action, and the event is then passed to the parent class. Touches that miss every span return
 * false, so the event is not consumed.
 */
package cn.elvetro.manga.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class LinkClickMovement extends LinkMovementMethod {
	private static LinkClickMovement instance;

	private LinkClickMovement() {
	}

	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new LinkClickMovement();
		}
		return instance;
	}

	@Override
	public final boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Converts view coordinates into layout coordinates by removing the padding and adding the
		// scroll offset. Without this, scrolled or padded text would hit the wrong character.
		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();
		x += widget.getScrollX();
		y += widget.getScrollY();
		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
		ClickableSpan clickSpan = null;
		if (link.length > 0) {
			clickSpan = link[0];
		}
		if (clickSpan != null) {
			if (clickSpan instanceof ClickableLinkSpan) {
				ClickableLinkSpan clickableLinkSpan = (ClickableLinkSpan) clickSpan;
				// Any action other than DOWN, including MOVE, UP and CANCEL, clears the highlight.
				if (action == MotionEvent.ACTION_DOWN) {
					clickableLinkSpan.setHighlighted(true);
					widget.invalidate();
				} else {
					clickableLinkSpan.setHighlighted(false);
					widget.invalidate();
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
		return false;
	}
}
