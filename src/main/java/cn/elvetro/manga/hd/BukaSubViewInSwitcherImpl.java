package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.elvetro.common.widget.BukaImageViewApi;

/**
 * Slot state shared by the page views: whether an image is set, the page number shown while
 * loading and whether the page is the last one. Subclasses own the child views.
 */
public abstract class BukaSubViewInSwitcherImpl extends BukaSubViewInSwitcher {
	private boolean imageSet = false;
	private boolean last = false;
	private int pageNumber = -1;

	public BukaSubViewInSwitcherImpl(Context context) {
		super(context);
	}

	public BukaSubViewInSwitcherImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BukaSubViewInSwitcherImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void showProgress(int progress);

	public abstract void showImage(Bitmap bmp, Rect rt);

	public abstract void showStatus(boolean bAvailable);

	public abstract void bindViews();

	public abstract void setImageLocked(boolean bLock);

	public abstract void resetViews();

	public abstract boolean isImageShown();

	public abstract Bitmap getImageBitmap();

	public BukaImageViewApi getImageView() {
		return null;
	}

	public boolean scrollUp() {
		return false;
	}

	public boolean scrollDown() {
		return false;
	}

	@Override
	public final void setup() {
		bindViews();
	}

	@Override
	public final void reset() {
		imageSet = false;
		last = false;
		pageNumber = -1;
		resetViews();
	}

	/**
	 * While no image is set the number is shown in the progress panel; -1 shows nothing.
	 */
	@Override
	public final void setPageNumber(int number) {
		pageNumber = number;
		if (!imageSet) {
			if (number >= 0)
				showProgress(number);
			else
				resetViews();
		}
	}

	@Override
	public final void setImage(Bitmap bitmap, Rect bounds) {
		imageSet = true;
		showImage(bitmap, bounds);
	}

	@Override
	public final boolean hasImage() {
		return imageSet;
	}

	/**
	 * Reported when the page has no image to load: past the last page the slot says the image is
	 * unavailable, otherwise that it is still being downloaded.
	 */
	@Override
	public final void setIsLast(boolean isLast) {
		last = isLast;
		if (!imageSet)
			showStatus(last);
	}

	@Override
	public final Bitmap getBitmap() {
		return imageSet ? getImageBitmap() : null;
	}

	@Override
	public final void setScrollEnabled(boolean enabled) {
		setImageLocked(!enabled);
	}

	@Override
	public final boolean scrollInnerBack() {
		return imageSet && scrollDown();
	}

	@Override
	public final boolean scrollInnerForward() {
		return imageSet && scrollUp();
	}

	public final boolean scrollImage(float distanceX, float distanceY, float totalX, float totalY) {
		BukaImageViewApi view = getImageView();
		return view != null && view.scrollImage(distanceX, distanceY);
	}

	public final boolean flingImage(float velocityX, float velocityY) {
		BukaImageViewApi view = getImageView();
		return view != null && view.flingImage(velocityX, velocityY);
	}
}
