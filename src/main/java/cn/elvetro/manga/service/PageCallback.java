/*
 * Receives per-page download events: start, image progress, and result.
 */
package cn.elvetro.manga.service;

public interface PageCallback {
    void onPage(String url);

    void onPageProgress(String url, int imgNo);

    boolean onPageResult(String url, int imgNo, int result);
};
