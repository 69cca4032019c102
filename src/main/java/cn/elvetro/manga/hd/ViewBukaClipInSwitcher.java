/*
 * Holds one clip-mode page image together with a progress panel and a message label. The show
 * calls switch which of them is visible. bindViews must run after inflation to find the children,
 * and it starts with everything hidden. scrollUp and scrollDown pan a tall image by at most three
 * quarters of the view height per call. Each stops at the image edge and reports whether it moved.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.common.widget.BukaImageView_ClipMode;
import cn.elvetro.common.widget.BukaImageViewApi;

public class ViewBukaClipInSwitcher extends BukaSubViewInSwitcherImpl {
	private BukaImageView_ClipMode imageView;
	private TextView progressText;
	private LinearLayout progressLayout;
	private TextView messageText;

	/**
	 * Needs bindViews to have found the progresspanel view.
	 */
	private void hideProgress() {
		progressLayout.setVisibility(View.GONE);
	}

	public ViewBukaClipInSwitcher(Context context) {
		super(context);
	}

	public ViewBukaClipInSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewBukaClipInSwitcher(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void showProgress(int progress) {
		messageText.setVisibility(View.GONE);

		progressText.setText(Integer.toString(progress));
		progressText.setVisibility((progress >= 0) ? View.VISIBLE : View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void showImage(Bitmap bmp, Rect rt) {
		if (imageView != null) {
			imageView.setImageBitmap(bmp);
			hideProgress();
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void showStatus(boolean bAvailable) {
		int msgId;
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
		imageView = (BukaImageView_ClipMode) findViewById(R.id.bukaimage);
		progressLayout = (LinearLayout) findViewById(R.id.progresspanel);
		progressText = (TextView) findViewById(R.id.progresstext);
		messageText = (TextView) findViewById(R.id.message);

		// Everything starts hidden until a show call picks what to display.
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
		if (imageView != null) {
			BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
			if (d != null)
				return d.getBitmap();
		}

		return null;
	}

	@Override
	public final boolean scrollUp() {
		if (imageView == null) {
			return false;
		}

		boolean bRet = false;

		BukaImageView_ClipMode biv = imageView;
		Rect imageRect = biv.getImageRect();
		if (imageRect != null) {
			int height = biv.getHeight();
			// Scrolling happens only when the image bottom is more than 10% past the view bottom,
			// so a small overhang does not trigger a short scroll.
			if (height * (1 + 0.1) < imageRect.bottom) {
				// 保低显示
				int offset = height * 3 / 4;
				int imageOffset = imageRect.bottom - height;
				// The step is capped so the image bottom lands exactly on the view bottom. For a
				// height of 1000 and a bottom of 2000, the first call moves 750 and the second
				// moves 250. A third call returns false because 1000 is not past 1100.
				offset = -Math.min(offset, imageOffset);

				// The matrix is copied so the view's current matrix is not changed before
				// applyImageMatrix takes the new one.
				Matrix mx = new Matrix(biv.getImageMatrix());
				mx.postTranslate(0, offset);
				biv.applyImageMatrix(mx);

				bRet = true;
			}
		}

		return bRet;
	}

	@Override
	public final boolean scrollDown() {
		if (imageView == null) {
			return false;
		}

		boolean bRet = false;

		BukaImageView_ClipMode biv = imageView;
		Rect imageRect = biv.getImageRect();
		if (imageRect != null) {
			int height = biv.getHeight();
			if (-height * 0.1 > imageRect.top) {
				// 保顶显示
				int offset = height * 3 / 4;
				int imageOffset = -imageRect.top;
				// The step is capped at -top so the image top stops at 0. For a height of 1000 and
				// a top of -400, it moves 400.
				offset = Math.min(offset, imageOffset);

				Matrix mx = new Matrix(biv.getImageMatrix());
				mx.postTranslate(0, offset);
				biv.applyImageMatrix(mx);

				bRet = true;
			}
		}

		return bRet;
	}

	@Override
	public final BukaImageViewApi getImageView() {
		return imageView;
	}
}
