package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * One page slot of a switcher pager: it shows a page image, or the page number while the image
 * loads, and can scroll inside a page larger than itself.
 */
public abstract class BukaSubViewInSwitcher extends RelativeLayout {

	public BukaSubViewInSwitcher(Context context) {
		super(context);
	}

	public BukaSubViewInSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BukaSubViewInSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setup();

	public abstract void reset();

	public abstract void setPageNumber(int number);

	public abstract void setImage(Bitmap bitmap, Rect bounds);

	public abstract boolean hasImage();

	public abstract void setIsLast(boolean last);

	public abstract Bitmap getBitmap();

	public abstract void setScrollEnabled(boolean enabled);

	public abstract boolean scrollInnerBack();

	public abstract boolean scrollInnerForward();
}
