/*
 * Moves a point along X and Y by driving two SingleAxisScroller instances side by side.
 * startScroll puts the pair in fling mode and starts each axis with its own position, velocity,
 * bounds and border. A caller then calls update once per frame and reads getCurrX and getCurrY
 * while update returns true. In the time-based mode 0 both axes follow one shared progress curve
 * timed by the X axis; in mode 1 each axis advances on its own.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class DualAxisScroller {

    static private float sViscousScale = 8.0F;
    static private float sViscousNormalize = 1.0F;

    private Interpolator mInterpolator = null;
    private int mMode;
    /**
     * Always true as constructed, so a fling started while another is running can inherit its
     * speed.
     */
    private final boolean mAdjustable;
    private final SingleAxisScroller mScrollerX;
    private final SingleAxisScroller mScrollerY;

    public DualAxisScroller(Context context) {
        this(context, (byte) 0);
    }

    private DualAxisScroller(Context context, byte unused) {
        this(context, '\0');
    }

    private DualAxisScroller(Context context, char unused) {
        mAdjustable = true;
        mScrollerX = new SingleAxisScroller(context);
        mScrollerY = new SingleAxisScroller(context);
    }

    private boolean isFinished() {
        return mScrollerX.finished && mScrollerY.finished;
    }

    public final void abortFlings() {
        this.mScrollerX.abort();
        this.mScrollerY.abort();
    }

    public final void startScroll(
            int startX, 
            int startY, 
            int velocityX, 
            int velocityY, 
            int minX, 
            int maxX, 
            int minY, 
            int maxY,
            int borderX,
            int borderY) {

        // Velocity carries over only when both new components have the same sign as the running
        // ones. For example, running X at 500 plus a new 800 gives 1300, but a new -800 on either
        // axis drops the carry-over for both. Math.signum(0) is 0, so a zero component matches
        // only a zero running velocity.
        if (mAdjustable && !isFinished()) {
            float f1 = mScrollerX.currentVelocity;
            float f2 = mScrollerY.currentVelocity;
            if (Math.signum(velocityX) == Math.signum(f1) && Math.signum(velocityY) == Math.signum(f2)) {
                velocityX = (int) (velocityX + f1);
                velocityY = (int) (velocityY + f2);
            }
        }
        
        mMode = 1;
        
        mScrollerX.start(startX, velocityX, minX, maxX, borderX);
        mScrollerY.start(startY, velocityY, minY, maxY, borderY);
    }

    /**
     * Marks both axes done so isFinished holds and the next update returns false.
     */
    public final void finishAll() {
        mScrollerX.finished = true;
        mScrollerY.finished = true;
    }
    
    public final int getCurrX() {
        return mScrollerX.currentPosition;
    }

    public final int getCurrY() {
        return mScrollerY.currentPosition;
    }

    public final boolean update() {
        
        // The call that finishes the motion still returns true; only the following call returns
        // false.
        if (isFinished()) return false;

        switch (mMode) {
        default:
            break;

        case 0:
            long elapsedTime = AnimationUtils.currentAnimationTimeMillis()
                    - mScrollerX.startTime;
            int duration = mScrollerX.duration;
            // Once the X duration has elapsed, both axes are finished together, whatever the Y
            // axis's own timing.
            if (elapsedTime >= duration) {

                mScrollerX.finish();
                mScrollerY.finish();
                break;
            }

            float t = (float) elapsedTime / duration;
            
            if (mInterpolator == null) {
                // viscous fluid curve
                float x = t * sViscousScale;
                // Example: t = 0.5 gives x = 4, which takes the second branch: (1 - e^-3) *
                // 0.63212055 + 0.36787945 ≈ 0.969, so the curve is near its end halfway through.
                if (x < 1.0F)
                    x -= 1.0F - (float) Math.exp(-x);
                else
                    x = (1.0F - (float) Math.exp(1.0F - x)) * 0.63212055F + 0.36787945F;
                t = x * sViscousNormalize;
            } else
                t = mInterpolator.getInterpolation(t);

            mScrollerX.applyProgress(t);
            mScrollerY.applyProgress(t);
            
            break;

        case 1:
            // An axis that reports no further motion and declines to continue past its end is
            // finished; the other axis keeps running on its own.
            if (!mScrollerX.finished && !mScrollerX.update() && !mScrollerX.continueAfterEnd()) {
                mScrollerX.finish();
            }

            if (!mScrollerY.finished && !mScrollerY.update() && !mScrollerY.continueAfterEnd()) {
                mScrollerY.finish();
            }
            break;
        }

        return true;
    }
}
