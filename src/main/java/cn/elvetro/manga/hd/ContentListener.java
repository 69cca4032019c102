package cn.elvetro.manga.hd;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * What a WaterfallContentView shows: how many items, in how many columns, how tall each is at a
 * column's width, and how each is drawn. The content hands itself over so that it can be told of
 * new data.
 */
interface ContentListener {
	void setContentView(WaterfallContentView content);

	int getCount();

	int getColumnCount();

	int getItemHeight(int index, int width);

	void drawItem(Canvas canvas, int index, Rect rect, boolean selected);
}
