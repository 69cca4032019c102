package cn.elvetro.common.widget;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

/**
 * One axis of a DualAxisScroller. A fling slows down at a steady rate set by the platform's scroll
 * friction; one that reaches min or max runs on past it by at most the border distance, braking
 * hard, then eases back to the edge. A start outside min..max eases straight back to the nearest
 * edge. Positions are pixels, velocities pixels per second, times milliseconds.
 */
final class SingleAxisScroller {
    private static final int PHASE_FLING = 0;
    private static final int PHASE_OVERSHOOT = 1;
    private static final int PHASE_SPRING_BACK = 2;
    private static final int SPRING_BACK_DURATION = 250;

    /** Deceleration of a free fling, in px/s². */
    private final float mDeceleration;

    boolean finished = true;
    int currentPosition;
    float currentVelocity;
    long startTime;
    int duration;

    private int mPhase;
    private int mStart;
    private int mFinal;
    private float mStartVelocity;
    /** Signed acceleration of the current fling or overshoot, in px/s². */
    private float mAcceleration;
    private int mMin;
    private int mMax;
    private int mOver;
    /** The fling was cut at an edge and still had this velocity there. */
    private boolean mHitEdge;
    private float mEdgeVelocity;

    SingleAxisScroller(Context context) {
        // Earth gravity (m/s²) in inches per second squared, times pixels per inch, times the
        // friction coefficient.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = SensorManager.GRAVITY_EARTH * 39.37f * ppi * ViewConfiguration.getScrollFriction();
    }

    /**
     * Stops where it is.
     */
    final void abort() {
        mFinal = currentPosition;
        currentVelocity = 0;
        finished = true;
    }

    /**
     * Jumps to the end of the current motion.
     */
    final void finish() {
        currentPosition = mFinal;
        currentVelocity = 0;
        finished = true;
    }

    final void start(int start, int velocity, int min, int max, int over) {
        mMin = min;
        mMax = max;
        mOver = over;
        finished = false;
        currentPosition = start;
        currentVelocity = velocity;

        if (start > max) {
            startSpringBack(start, max);
        } else if (start < min) {
            startSpringBack(start, min);
        } else {
            startFling(start, velocity);
        }
    }

    private void startFling(int start, float velocity) {
        mPhase = PHASE_FLING;
        mStart = start;
        mStartVelocity = velocity;
        mAcceleration = -Math.signum(velocity) * mDeceleration;
        mHitEdge = false;
        startTime = AnimationUtils.currentAnimationTimeMillis();

        // Free run: stops after |v| / decel seconds, v² / (2 decel) pixels further on.
        float seconds = Math.abs(velocity) / mDeceleration;
        float distance = Math.signum(velocity) * velocity * velocity / (2 * mDeceleration);
        int end = start + Math.round(distance);

        int edge = end > mMax ? mMax : end < mMin ? mMin : end;
        if (edge != end) {
            // Cut at the edge: solve s = v t + a t² / 2 for the first time s reaches it.
            float s = edge - start;
            float disc = velocity * velocity + 2 * mAcceleration * s;
            float t = disc <= 0 ? seconds : (float) ((-velocity + Math.signum(velocity) * Math.sqrt(disc)) / mAcceleration);
            if (mAcceleration == 0 || t < 0 || t > seconds)
                t = seconds;
            seconds = t;
            end = edge;
            mHitEdge = true;
            mEdgeVelocity = velocity + mAcceleration * t;
        }
        mFinal = end;
        duration = (int) (seconds * 1000);
    }

    private void startOvershoot() {
        mPhase = PHASE_OVERSHOOT;
        mStart = mFinal;
        mStartVelocity = mEdgeVelocity;
        // Brakes so that it stops exactly mOver pixels past the edge.
        float deceleration = mEdgeVelocity * mEdgeVelocity / (2.0f * mOver);
        mAcceleration = -Math.signum(mEdgeVelocity) * deceleration;
        mFinal = mStart + (int) Math.signum(mEdgeVelocity) * mOver;
        duration = (int) (Math.abs(mEdgeVelocity) / deceleration * 1000);
        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    private void startSpringBack(int from, int to) {
        mPhase = PHASE_SPRING_BACK;
        mStart = from;
        mFinal = to;
        duration = SPRING_BACK_DURATION;
        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Moves by progress t (0..1) of the way from the start to the end of the current motion.
     */
    final void applyProgress(float t) {
        currentPosition = mStart + Math.round(t * (mFinal - mStart));
    }

    /**
     * Advances to the current time. Returns false once the current motion has ended, with the
     * position at its end.
     */
    final boolean update() {
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed >= duration) {
            currentPosition = mFinal;
            currentVelocity = mPhase == PHASE_FLING && mHitEdge ? mEdgeVelocity : 0;
            return false;
        }

        if (mPhase == PHASE_SPRING_BACK) {
            // Ease out: x = 1 - (1 - p)³, fast at first and settling at the edge.
            float p = (float) elapsed / duration;
            float rest = 1 - p;
            currentPosition = mStart + Math.round((1 - rest * rest * rest) * (mFinal - mStart));
            currentVelocity = 3 * rest * rest * (mFinal - mStart) * 1000.0f / duration;
        } else {
            float t = elapsed / 1000.0f;
            currentPosition = mStart + Math.round(mStartVelocity * t + mAcceleration * t * t / 2);
            currentVelocity = mStartVelocity + mAcceleration * t;
        }
        return true;
    }

    /**
     * Called when update reports the end of a motion: a fling cut at an edge goes on into the
     * overshoot, an overshoot eases back to the edge. Returns false when nothing follows.
     */
    final boolean continueAfterEnd() {
        switch (mPhase) {
        case PHASE_FLING:
            if (!mHitEdge || mEdgeVelocity == 0)
                return false;
            if (mOver <= 0)
                return false;
            startOvershoot();
            return true;
        case PHASE_OVERSHOOT:
            startSpringBack(mFinal, mEdgeVelocity > 0 ? mMax : mMin);
            return true;
        default:
            return false;
        }
    }
}
