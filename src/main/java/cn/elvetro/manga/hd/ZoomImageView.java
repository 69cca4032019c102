/*
 * Shows an image through a matrix that fits the image inside the view and centres it. When the
 * view size changes, the bitmap and view sizes set the fit scale, the zoom limits and two preset
 * scales. The matrix is then rebuilt at the first preset.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	/**
	 * Preset scales chosen by state: index 0 is the fit scale and index 1 is three times it. Both
	 * stay 0 until a size change sees positive sizes.
	 */
	private float[] translation = { 0f, 0f };
	private int state = 1;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private Matrix baseMatrix = new Matrix();
	private float maxScale = 1.0f;
	private float minScale = 1.0f;
	private final float[] matrixValues = new float[9];
	private boolean dragging = false;
	private Handler handler = new Handler();
	private Handler secondHandler = new Handler();
	private PointF center = new PointF(0, 0);
	private boolean zooming = false;
	private boolean animating = false;
	private boolean firstLayout = false;
	private int touchCount = 0;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Empty, so layout requests made on this view are dropped, and it is laid out only when its
	 * parent lays it out.
	 */
	@Override
	public void requestLayout() {
	}

	private void resetMatrix() {
		baseMatrix.set(new Matrix());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a BitmapDrawable supplies a bitmap; any other drawable, or none, gives null here.
		Bitmap bitmap = getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) getDrawable()).getBitmap() : null;
		// Without a bitmap, the earlier bitmap sizes are kept and used for the fit.
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
		viewWidth = getWidth();
		viewHeight = getHeight();
		boolean flag;
		if (viewWidth > 0 && viewHeight > 0 && bitmapWidth > 0
				&& bitmapHeight > 0)
			flag = true;
		else
			flag = false;
		// The fit scale is the smaller of the width and height ratios. For example, a 1080x1920
		// view and an 800x1200 bitmap give min(1.35, 1.6) = 1.35, so maxScale is 5.4 and the
		// presets are 1.35 and 4.05. A fit below 1 sets maxScale to 8.
		if (flag) {
			float f = Math.min((float) viewWidth / (float) bitmapWidth,
					(float) viewHeight / (float) bitmapHeight);
			minScale = f;
			if (f < 1.0F)
				maxScale = 8F;
			else
				maxScale = 4F * f;
			translation[0] = f;
			translation[1] = 3F * f;
		}
		state = 0;
		resetMatrix();
		float f2 = translation[state];
		PointF pointf = new PointF(0.0F, 0.0F);
		float f3 = (float) bitmapWidth * f2;
		float f4 = f2 * (float) bitmapHeight;
		// Centres the scaled image: with the numbers above, the scaled size is 1080x1620, so the
		// offset is (0, 150).
		pointf.x = ((float) viewWidth - f3) / 2.0F;
		pointf.y = ((float) viewHeight - f4) / 2.0F;
		float f5 = translation[state];
		float f6 = pointf.x;
		float f7 = pointf.y;
		resetMatrix();
		baseMatrix.postScale(f5, f5, 0.0F, 0.0F);
		baseMatrix.postTranslate(f6, f7);
		float f8 = (float) bitmapWidth * f5;
		float f9 = f5 * (float) bitmapHeight;
		PointF pointf1 = new PointF(0.0F, 0.0F);
		// center keeps the offset only along an axis where the image is smaller than the view, and
		// 0 where the image fills or overflows it.
		if ((float) viewWidth > f8)
			pointf1.x = ((float) viewWidth - f8) / 2.0F;
		else
			pointf1.x = 0.0F;
		if ((float) viewHeight > f9)
			pointf1.y = ((float) viewHeight - f9) / 2.0F;
		else
			pointf1.y = 0.0F;
		center.set(pointf1.x, pointf1.y);
		setImageMatrix(baseMatrix);
	}
}
