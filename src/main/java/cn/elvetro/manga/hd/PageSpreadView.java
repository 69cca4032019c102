/*
 * Draws up to two page pictures side by side, each scaled to fit and centered in its half, on a
 * black background in cover mode and white otherwise. Callers set pictures with setImage,
 * placeholders with setPageNumber, and wipe both sides with clear; each of these invalidates the
 * view so that onDraw repaints.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Two facing pages of the flip reader, side 0 on the left and side 1 on the right. A page whose
 * picture is wider than tall is already a spread and fills the view alone. Until a picture
 * arrives the page number is drawn in its place.
 */
final class PageSpreadView extends View {
	private final Bitmap[] bitmaps = new Bitmap[2];
	private final Rect[] bounds = new Rect[2];
	/**
	 * Page number drawn on each side while that side has no picture; -1, or any value below 1,
	 * draws nothing.
	 */
	private final int[] numbers = new int[] { -1, -1 };
	private boolean coverMode = false;
	private final Paint paint = new Paint();

	PageSpreadView(Context context) {
		super(context);
	}

	public final void setCoverMode(boolean cover) {
		coverMode = cover;
		invalidate();
	}

	/**
	 * Only side 0's bounds decide the layout. With no bounds set, or bounds not wider than tall,
	 * the view splits into two halves.
	 */
	public final boolean isSingle() {
		return bounds[0] != null && bounds[0].width() > bounds[0].height();
	}

	public final boolean isLoaded(int side) {
		return bitmaps[side] != null;
	}

	public final void setPageNumber(int number, int side) {
		numbers[side] = number;
		invalidate();
	}

	public final void setImage(int side, Bitmap bitmap, Rect rect) {
		bitmaps[side] = bitmap;
		// The rect is copied, so later changes to the caller's Rect do not move the drawn area.
		bounds[side] = rect == null ? null : new Rect(rect);
		invalidate();
	}

	public final void clear() {
		for (int i = 0; i < 2; ++i) {
			bitmaps[i] = null;
			bounds[i] = null;
			numbers[i] = -1;
		}
		invalidate();
	}

	/**
	 * The spread as drawn, or null when nothing is loaded.
	 */
	public final Bitmap getBitmap() {
		if ((bitmaps[0] == null && bitmaps[1] == null) || getWidth() == 0 || getHeight() == 0)
			return null;
		try {
			// RGB_565 takes two bytes per pixel; if even that allocation fails, the copy is
			// skipped and null is returned.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			draw(new Canvas(bitmap));
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(coverMode ? 0xff000000 : 0xffffffff);
		if (isSingle()) {
			drawSide(canvas, 0, new Rect(0, 0, getWidth(), getHeight()));
		} else {
			int half = getWidth() / 2;
			drawSide(canvas, 0, new Rect(0, 0, half, getHeight()));
			drawSide(canvas, 1, new Rect(half, 0, getWidth(), getHeight()));
		}
	}

	private void drawSide(Canvas canvas, int side, Rect area) {
		paint.reset();
		Bitmap bitmap = bitmaps[side];
		if (bitmap != null && !bitmap.isRecycled()) {
			Rect src = bounds[side] != null ? bounds[side] : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Fit scale: a 540x960 half and an 800x1200 source give min(0.675, 0.8) = 0.675, so
			// the picture is drawn at 540x810 with 75 px above and below.
			float scale = Math.min((float) area.width() / src.width(), (float) area.height() / src.height());
			float w = src.width() * scale;
			float h = src.height() * scale;
			float left = area.left + (area.width() - w) / 2;
			float top = area.top + (area.height() - h) / 2;
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, src, new RectF(left, top, left + w, top + h), paint);
		} else if (numbers[side] > 0) {
			paint.setAntiAlias(true);
			paint.setColor(0xff999999);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text is a quarter of the area's width high, e.g. 135 px in a 540 px half.
			paint.setTextSize(area.width() / 4);
			canvas.drawText(Integer.toString(numbers[side]), area.centerX(), area.centerY(), paint);
		}
	}
}
