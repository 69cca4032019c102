/*
 * Shows a horizontal row of tappable thumbnail slots and reports the tapped slot's index to a
 * listener. init builds the single LinearLayout child and converts the slot size to pixels, so it
 * must run before setImageCount. setImageCount then rebuilds the row with gray placeholders, and
 * setImage fills a slot and widens it to the bitmap's aspect ratio. release drops every reference,
 * and the other calls then return early until init runs again.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvetro.manga.util.DisplayUtils;

public class ViewAppPreViewHScrollView extends HorizontalScrollView {
	public ViewAppPreViewHScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewAppPreViewHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewAppPreViewHScrollView(Context context) {
		super(context);
	}

	/**
	 * Receives the zero-based index of the slot that was tapped.
	 */
	interface DownloadListener {
		void onDownloadPreViewBitmap(int index);
	}

	private class ImageClickListener implements OnClickListener {
		private int _index;

		ImageClickListener(int index) {
			_index = index;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so a later setListener or release changes what
			// existing slots report.
			if (listener != null)
				listener.onDownloadPreViewBitmap(_index);
		}
	};

	private Context context = null;
	DownloadListener listener;

	private LinearLayout container;
	private ImageView[] imageViews;
	private static final int ITEM_WIDTH_DIP = 120;
	private static final int ITEM_HEIGHT_DIP = 180;
	/**
	 * Before init these hold the raw dip values, unscaled.
	 */
	private int itemWidth = ITEM_WIDTH_DIP;
	private int itemHeight = ITEM_HEIGHT_DIP;
	private Drawable placeholder = null;

	/**
	 * HorizontalScrollView takes only one direct child, so calling init again before release makes
	 * addView throw.
	 */
	public void init() {
		context = getContext();

		container = new LinearLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(container);
		// itemWidth and itemHeight hold pixel values from this point on, taken from the dip sizes.
		itemWidth = DisplayUtils.dipToPx(ITEM_WIDTH_DIP, context);
		itemHeight = DisplayUtils.dipToPx(ITEM_HEIGHT_DIP, context);

		Resources res = getResources();
		placeholder = new BitmapDrawable(res, BitmapFactory.decodeResource(res,
				R.drawable.gray_item));
	}

	/**
	 * Replaces all existing slots. It does nothing before init, builds an empty row for a count of
	 * 0, and throws NegativeArraySizeException for a negative count.
	 */
	public void setImageCount(int count) {
		if (container == null)
			return;
		container.removeAllViews();
		imageViews = null;
		imageViews = new ImageView[count];

		// Every slot after the first gets a 10dip left margin as a gap, so the first slot sits
		// flush with the start.
		int offset = DisplayUtils.dipToPx(10f, context);
		for (int i = 0; i < imageViews.length; ++i) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					itemWidth, itemHeight);
			if (i > 0) {
				p.setMargins(offset, 0, 0, 0);
			}

			imageViews[i] = new ImageView(context);
			imageViews[i].setLayoutParams(p);
			// One placeholder drawable instance is shared as the background of all slots.
			imageViews[i].setBackgroundDrawable(placeholder);
			imageViews[i].setClickable(true);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i].setOnClickListener(new ImageClickListener(i));
			container.addView(imageViews[i]);
		}
	}

	/**
	 * An index outside the current slots, or a call before setImageCount, is ignored. A null
	 * bitmap throws at getHeight.
	 */
	public void setImage(int idx, Bitmap bmp) {
		if (container == null || imageViews == null || idx < 0
				|| idx >= imageViews.length || imageViews[idx] == null)
			return;

		int height = bmp.getHeight();
		int width = bmp.getWidth();
		float widthHeightScale = (float) width / (float) height;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageViews[idx]
				.getLayoutParams();
		// Height stays at itemHeight and the width follows the aspect ratio. For example, a
		// 400x600 bitmap with itemHeight 180px gives a ratio of 0.667 and a width of 120px.
		layoutParams.width = (int) (widthHeightScale * itemHeight);
		imageViews[idx].setImageBitmap(bmp);
	}

	public void setListener(ViewAppPreViewHScrollView.DownloadListener dl) {
		listener = dl;
	}

	public void release() {
		this.removeView(container);
		container = null;
		imageViews = null;
		placeholder = null;
		listener = null;
		context = null;
	}
}
