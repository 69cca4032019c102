package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextPaint;

import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * Fills a ViewRecommend's waterfall with its recommendations: each item is its picture, as wide
 * as a column and as tall as the picture's own proportions say (at least itemMinHeight), over a
 * title bar. A picture not loaded yet shows as the cell colour.
 */
final class WaterfallListener implements ContentListener {
	final ViewRecommend view;
	private WaterfallContentView content;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	WaterfallListener(ViewRecommend view) {
		this.view = view;
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(DisplayUtils.spToPx(view.textSize, view.getContext()));
	}

	@Override
	public final void setContentView(WaterfallContentView content) {
		this.content = content;
	}

	/**
	 * Items were added: the waterfall is laid out again.
	 */
	final void onDataChanged() {
		if (content != null)
			content.relayout();
	}

	/**
	 * The items were cleared.
	 */
	final void onClear() {
		onDataChanged();
	}

	@Override
	public final int getCount() {
		return view.items.size();
	}

	@Override
	public final int getColumnCount() {
		return view.columnCount;
	}

	@Override
	public final int getItemHeight(int index, int width) {
		RecomItem item = view.items.get(index);
		int picture = item.width > 0 ? width * item.height / item.width : 0;
		return Math.max(picture, DisplayUtils.dipToPx(view.itemMinHeight, view.getContext())) + view.titleHeight;
	}

	@Override
	public final void drawItem(Canvas canvas, int index, Rect rect, boolean selected) {
		if (index >= view.items.size() || view.paint == null)
			return;
		RecomItem item = view.items.get(index);
		Rect picture = new Rect(rect.left, rect.top, rect.right, rect.bottom - view.titleHeight);
		Bitmap bitmap = view.imageCache != null ? view.imageCache.getBitmap(index) : null;
		if (bitmap != null && !bitmap.isRecycled())
			canvas.drawBitmap(bitmap, null, picture, null);
		else
			canvas.drawRect(picture, view.paint);
		Rect title = new Rect(rect.left, picture.bottom, rect.right, rect.bottom);
		(selected ? view.selectedBg : view.normalBg).draw(canvas, title);
		String text = TextUtils.ellipsize(item.title, textPaint, title.width() - 8, TextUtils.TruncateAt.END).toString();
		canvas.drawText(text, title.left + 4, title.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
