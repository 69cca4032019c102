/*
 * Draws a row of dark filled half-circles hanging from the top edge, evenly spaced and centred
 * across the width.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.elvetro.manga.util.DisplayUtils;

public class ViewQRCodeSeparation extends View {
	private Paint paint;
	private RectF rect;

	public ViewQRCodeSeparation(Context context) {
		super(context);
		init();
	}

	public ViewQRCodeSeparation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewQRCodeSeparation(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF1A1A1A);
		rect = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int left;
		int circleR = DisplayUtils.dipToPx(5.0F, getContext());
		// Each slot is 3r wide, a diameter plus an r gap, after reserving 2r; with r = 10 px and
		// width 300, count is 280 / 30 = 9 and the side padding is (300 - 270) / 2 = 15.
		int circleCount = (width - circleR * 2) / (circleR * 2 + circleR);
		int paddingCircle = (width - (circleR * 2 + circleR) * circleCount) / 2;
		for (int i = 0; i < circleCount; i++) {
			left = paddingCircle + (circleR * 2 + circleR) * i + circleR / 2;
			rect.left = left;
			// The circle's centre sits on y = 0, and the sweep from 0 to 180 degrees fills its
			// lower half, so only that half shows inside the view.
			rect.top = -circleR;
			rect.right = left + circleR * 2;
			rect.bottom = circleR;
			canvas.drawArc(rect, 0, 180, true, paint);
		}
	}
}
