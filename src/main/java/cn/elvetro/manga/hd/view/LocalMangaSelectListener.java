/*
 * Callbacks for a chosen directory path and for a chosen manga file.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.FileItem;

public interface LocalMangaSelectListener {
    void onPathSelected(String path);
    void onMangaSelected(FileItem file);
}
