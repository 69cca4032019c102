/*
 * Callbacks a grid load task fires around loading a page of grid items.
 */
package cn.elvetro.manga.hd.view;

public interface GridLoadListener {

    void onLoadStart();

    void onLoadEnd();

    void onLoadFinish();
}
