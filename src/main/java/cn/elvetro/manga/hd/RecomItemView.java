/*
 * Builds its two children in code rather than from a layout: a center-cropped image that starts
 * with the default cover art, and a single-line caption at 12 sp in opaque dark grey, stacked
 * vertically and centered horizontally. Callers then fill them and size them through the setters.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One recommended manga or app: its cover above its name.
 */
final class RecomItemView extends LinearLayout {
	private final ImageView imageView;
	private final TextView titleView;

	RecomItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// This placeholder stays until setImage supplies a bitmap.
		imageView.setImageResource(R.drawable.default_manga_art);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setTextSize(12);
		titleView.setTextColor(0xff333333);
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Width of the name line, in pixels.
	 */
	public final void setWidth(int width) {
		titleView.setMaxWidth(width);
	}

	/**
	 * Size of the cover, in pixels.
	 */
	public final void setSize(int width, int height) {
		// Replacing the layout params makes the cover exactly width by height, and capping the
		// caption at the same width keeps a long name no wider than its cover.
		imageView.setLayoutParams(new LayoutParams(width, height));
		titleView.setMaxWidth(width);
	}
}
