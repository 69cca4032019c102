/*
 * Called by ImagePathDialog with a path that passed its checks.
 */
package cn.elvetro.manga.hd.view;

public interface PathSelectListener {
    void onPathSelected(String path);
}
