/*
 * Holds one flip-mode page image together with a progress panel and a message label, and switches
 * which of them is visible. bindViews looks the children up after inflation and hides all of them.
 * setFlipPage passes a page index straight to the image view. There is no scrolling here, and the
 * image view is not exposed through getImageView.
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

import cn.elvetro.common.widget.BukaImageView_FlipMode;

public class ViewBukaFlipInSwitcher extends BukaSubViewInSwitcherImpl {
	private BukaImageView_FlipMode imageView;
	private TextView progressText;
	private LinearLayout progressLayout;
	private TextView messageText;

	/**
	 * Needs bindViews to have found the progresspanel view.
	 */
	private void hideProgress() {
		progressLayout.setVisibility(View.GONE);
	}

	public ViewBukaFlipInSwitcher(Context context) {
		super(context);
	}

	public ViewBukaFlipInSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewBukaFlipInSwitcher(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void showProgress(int progress) {
		// The message is hidden first so that progress and message never show together. A negative
		// value keeps the panel but hides the number.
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
		imageView = (BukaImageView_FlipMode) findViewById(R.id.bukaimage);
		progressLayout = (LinearLayout) findViewById(R.id.progresspanel);
		progressText = (TextView) findViewById(R.id.progresstext);
		messageText = (TextView) findViewById(R.id.message);
		resetViews();
	}

	/**
	 * Does nothing before bindViews, or when the layout has no bukaimage view.
	 */
	public final void setFlipPage(int pageIndex) {
		if (imageView != null) {
			imageView.flipPage(pageIndex);
		}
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

}
