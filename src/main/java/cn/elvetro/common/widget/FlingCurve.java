/*
 * Maps elapsed time to X and Y offsets and tells when motion ends.
 */
package cn.elvetro.common.widget;

interface FlingCurve {

    int getX(float f);

    int getY(float f);

    boolean isFinished(float f);

}
