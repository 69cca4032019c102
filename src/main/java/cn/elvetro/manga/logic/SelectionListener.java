/*
 * Adds a selection callback to the index-change callback of IndexListener.
 */
package cn.elvetro.manga.logic;

public interface SelectionListener extends IndexListener {
    void onSelected(int index);
}
