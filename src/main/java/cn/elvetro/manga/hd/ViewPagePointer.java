/*
 * Draws a centred row of page dots, with the current one larger and opaque; setCount precomputes
 * the row width and onDraw lays the dots out from left to right.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.elvetro.manga.util.DisplayUtils;

/**
 * 页码指示器.
 */
public class ViewPagePointer extends View {
	private int totalWidth;
	private Paint paint;
	private int count = 0;
	private int current = 0;
	private int normalColor = 0x60FFFFFF;
	private int selectedColor = 0xFFFFFFFF;
	private int selectedSize = 12;
	private int dotSize = 8;
	private int spacing = 5;

	public ViewPagePointer(Context context) {
		super(context);
		init();
	}

	public ViewPagePointer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPagePointer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Sizes are given in dip and converted to pixels once here.
		dotSize = DisplayUtils.dipToPx(dotSize, getContext());
		selectedSize = DisplayUtils.dipToPx(selectedSize, getContext());
		spacing = DisplayUtils.dipToPx(spacing, getContext());

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public final void setCount(int count) {
		this.count = count;

		totalWidth = this.count * dotSize + (this.count - 1) * spacing;
		// Width of all dots and gaps, with one dot replaced by the larger selected one: for dot 8,
		// selected 12, spacing 5 and count 3, 24 + 10 - 8 + 12 = 38.
		totalWidth = totalWidth - dotSize + selectedSize;

		postInvalidate();
	}

	public final void setCurrent(int current) {
		this.current = current;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (count <= 0) {
			return;
		}

		// Half the leftover width centres the row; each circle's centre is its left edge plus half
		// its size, and the next dot starts size + spacing further right.
		int currentX = (getWidth() - totalWidth) / 2;
		int currentY = getHeight() / 2;

		for (int i = 0; i < count; i++) {
			int size;
			if (current == i) {
				size = selectedSize;
			} else {
				size = dotSize;
			}

			paint.setColor(current == i ? selectedColor : normalColor);

			canvas.drawCircle(currentX + size / 2, currentY, size / 2, paint);

			// move horizontal position for next item
			currentX += size + spacing;
		}
	}
}
