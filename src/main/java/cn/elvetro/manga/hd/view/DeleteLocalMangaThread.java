/*
 * Background thread that, when the manga's path exists, deletes the entry with the same file name
 * under the thumbnail directory.
 */
package cn.elvetro.manga.hd.view;

import java.io.File;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.util.FileUtils;

final class DeleteLocalMangaThread extends Thread {
    DeleteLocalMangaThread(HDViewLocalMangaGrid grid, FileItem manga) {
        this.grid = grid;
        this.manga = manga;
    }

    @Override
    public final void run() {
        File file = new File(this.manga.path);
        if (file.exists()) {
            // Only the last path component is used, so a manga at a/b/Book maps to Book inside the
            // thumbnail directory.
            FileUtils.deletePath(AppPaths.getThumbDir() + "/" + file.getName());
        }
    }

    final HDViewLocalMangaGrid grid;
    final FileItem manga;
}
