/*
 * Draws a circle of fixed radius centred in the view, with a stroke ring on top. The fill uses one
 * colour when idle and another while pressed. Radius, stroke width and the three colours come from
 * the ViewCircleMask styleable; a press changes the fill paint and schedules a redraw.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.elvetro.manga.hd.R;

public class ViewCircleMask extends View {
    
    private int mRadius;
    private Paint mFillPaint;
    private Paint mStrokePaint;
    
    private int mNormalColor;
    private int mPressedColor;
    
    private int mStrokeColor;
    private int mStrokeWidth;

    public ViewCircleMask(Context context) {
        this(context, null);
    }

    public ViewCircleMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewCircleMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ViewCircleMask, defStyle, 0);
        
        // Attributes are read by position in the styleable: 0 radius, 1 stroke width, 2 stroke
        // colour, 3 normal fill, 4 pressed fill; every one defaults to 0.
        mRadius = array.getDimensionPixelSize(0, 0);
        
        mStrokeColor = array.getColor(2, 0);
        
        mStrokeWidth = array.getDimensionPixelSize(1, 0);
        
        mNormalColor = array.getColor(3, 0);
        
        mPressedColor = array.getColor(4, 0);
        
        array.recycle();
        
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        updateFillColor();
        
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void updateFillColor() {
        mFillPaint.setColor(isPressed() ? mPressedColor : mNormalColor);        
    }
    
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        
        // invalidate only schedules the next onDraw, so the fill colour that setPressed picks
        // after calling super is the one that gets drawn.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, mRadius, mFillPaint);
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // ring inside the fill. Example: radius 40 and width 4 draw at 38, covering 36 to 40.
        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, mRadius-mStrokeWidth/2, mStrokePaint);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        
        updateFillColor();
    }
    
}
