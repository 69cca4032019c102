/*
 * Holds one page image that shows a given area of its bitmap, together with a progress panel and a
 * message label, and switches which of them is visible. showImage passes the rect on as the area
 * to show. bindViews finds the children, applies a light background for one version type, and
 * starts with everything hidden. getOverflowRect reports how far the shown image extends past each
 * edge of the view.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.common.widget.BukaImageView_SpecArea;
import cn.elvetro.common.widget.BukaImageViewApi;
import cn.elvetro.manga.logic.VersionType;

public class ViewBukaImageInSwitcher extends BukaSubViewInSwitcherImpl {
	private BukaImageView_SpecArea imageView;
	private TextView progressText;
	private LinearLayout progressLayout;
	private TextView messageText;

	/**
	 * Needs bindViews to have found the progresspanel view.
	 */
	private void hideProgress() {
		progressLayout.setVisibility(View.GONE);
	}

	public ViewBukaImageInSwitcher(Context context) {
		super(context);
	}

	public ViewBukaImageInSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewBukaImageInSwitcher(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void showProgress(int progress) {
		// Hides any message before showing progress. A negative value shows the panel without the
		// number.
		messageText.setVisibility(View.GONE);

		progressText.setText(Integer.toString(progress));
		progressText.setVisibility((progress >= 0) ? View.VISIBLE : View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void showImage(Bitmap bmp, Rect rt) {
		if (imageView != null) {
			imageView.setImageBitmap(bmp);
			// The area is set after the bitmap, so it applies to the new image.
			imageView.setSpecArea(rt);
			hideProgress();
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void showStatus(boolean bAvailable) {
		int msgId;
		// true selects the image_unavailable string and false selects image_downloading.
		if (bAvailable) {
			msgId = R.string.bukauser_image_unavailable;
		} else {
			msgId = R.string.bukauser_image_downloading;
		}

		String msg = getContext().getString(msgId);
		if (msg != null) {
			hideProgress();

			messageText.setText(msg);
			messageText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void bindViews() {
		imageView = (BukaImageView_SpecArea) findViewById(R.id.bukaimage);
		progressLayout = (LinearLayout) findViewById(R.id.progresspanel);
		progressText = (TextView) findViewById(R.id.progresstext);
		messageText = (TextView) findViewById(R.id.message);

		// Both this container and the image view get the light background, so no darker background
		// shows around or behind the page.
		if (VersionType.isVerTypeOne()) {
			setBackgroundResource(android.R.color.background_light);
			imageView.setBackgroundResource(android.R.color.background_light);
		}
		// Everything starts hidden until a show call.
		resetViews();
	}

	@Override
	public final void setImageLocked(boolean bLock) {
		if (imageView != null) {
			imageView.setLocked(bLock);
		}
	}

	@Override
	public final void resetViews() {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
		if (progressText != null) {
			progressText.setVisibility(View.GONE);
		}
		if (messageText != null) {
			messageText.setVisibility(View.GONE);
		}
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean isImageShown() {
		return imageView != null && imageView.getVisibility() == View.VISIBLE;
	}

	@Override
	public final Bitmap getImageBitmap() {
		// Returns null when no drawable is set. It assumes a BitmapDrawable, as installed by
		// setImageBitmap.
		if (imageView != null) {
			BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
			if (d != null)
				return d.getBitmap();
		}

		return null;
	}

	@Override
	public final BukaImageViewApi getImageView() {
		return imageView;
	}

	/**
	 * 图片是否超出视图范围
	 */
	public final boolean isImageOverflowing() {
		if (imageView != null) {
			return imageView.isOverflowing();
		}
		return false;
	}

	/**
	 * 图片超出视图各边的距离，未超出时返回null
	 */
	public final Rect getOverflowRect() {
		// Returns null unless the image is visible, overflowing and has a rect.
		if (isImageShown() && imageView.isOverflowing()) {
			Rect rt = imageView.getImageRect();
			if (rt != null) {
				// Each field is the distance the image extends past that side, and a negative
				// value is a gap. For an 800x1000 view and an image rect of (-100, -50, 900,
				// 1200), the result is (100, 50, 100, 200).
				Rect overflow = new Rect(-rt.left, -rt.top, rt.right
						- imageView.getWidth(), rt.bottom - imageView.getHeight());
				return overflow;
			}
		}

		return null;
	}
}
