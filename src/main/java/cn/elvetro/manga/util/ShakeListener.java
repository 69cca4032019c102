/*
 * Receives a callback each time ShakeDetector sees a reading over its threshold.
 */
package cn.elvetro.manga.util;

public interface ShakeListener {
    void onShake();
}
