/*
 * Callbacks a page renderer sends about selection, the visible range, and each page's load, error
 * and completion.
 */
package cn.elvetro.manga.logic;

public interface PageEventListener {
    void onPageSelected(int index);
    void onPageRange(int first, int last);
    void onPageLoaded(int index);
    void onPageError(int index);
    void onPageDone(int index);
}
