/*
 * Computes a constant-deceleration fling: start turns an initial velocity into a duration and a
 * per-axis deceleration. getX, getY and isFinished are then read with an elapsed time.
 */
package cn.elvetro.common.widget;

final class ViscousFlingCurve implements FlingCurve {
    
    private int mSpeedDivisor = 3000;
    private int mAccelX = 0;
    private int mAccelY = 0;
    private int mVelocityX = 0;
    private int mVelocityY = 0;
    private float mDuration = 0;

    public ViscousFlingCurve() {
        this.mSpeedDivisor = 3000;
    }
    
    @Override
    public final int getX(float elapsedTime) {
        return (int) (mVelocityX*elapsedTime + ((mAccelX*elapsedTime)*elapsedTime)/2);
    }

    public final void start(int velocityX, int velocityY) {
        mVelocityX = velocityX;
        mVelocityY = velocityY;
        // Duration is speed over 3000. Velocity (3000, 4000) gives speed 5000, duration about
        // 1.667, decelerations -1800 and -2400, and X ends at 2500. Zero velocity gives duration 0
        // and decelerations 0, so any positive time is finished.
        mDuration = (float) Math.sqrt((double) (velocityX*velocityX + velocityY*velocityY)) / mSpeedDivisor;
        
        mAccelX = (int) (-velocityX/mDuration);
        mAccelY = (int) (-velocityY/mDuration);
    }

    @Override
    public final int getY(float elapsedTime) {
        return (int) (mVelocityY*elapsedTime + ((mAccelY*elapsedTime)*elapsedTime)/2);
    }

    @Override
    public final boolean isFinished(float elapsedTime) {
        return elapsedTime > mDuration;
    }
}
