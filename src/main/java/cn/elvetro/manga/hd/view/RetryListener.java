/*
 * Callback a loading box invokes when one of its retry buttons is tapped.
 */
package cn.elvetro.manga.hd.view;

public interface RetryListener {
    void onRetry();
}
