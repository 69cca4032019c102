/*
 * Draws one centred line of black text on a white background as the hint card beside the pager
 * pages. setTextRes loads a string resource and asks for a redraw only when the text changes. The
 * measured height follows the width.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

final class EdgeHintView extends View {
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    private String text = "";
    final EdgeHintPager owner;

    public EdgeHintView(EdgeHintPager edgeHintPager, Context context) {
        super(context);
        owner = edgeHintPager;
    }

    public final void setTextRes(int resId) {
        String s = getContext().getString(resId);
        if (s != null && !s.equals(text)) {
            text = s;
            // postInvalidate schedules the redraw through the view's message queue, so this may be
            // called from a non-UI thread.
            postInvalidate();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xffffffff);
        canvas.drawRect(bounds, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff000000);
        // Text size is a quarter of the height; at 100 pixels high that is 25.
        paint.setTextSize(getHeight() / 4);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawText(text, bounds.centerX(), bounds.centerY(), paint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int unused) {
		int minw = getSuggestedMinimumWidth();
        int w = getDefaultSize(minw, widthMeasureSpec);
		int h = w / 8;
		setMeasuredDimension(w, h);
    }
}
