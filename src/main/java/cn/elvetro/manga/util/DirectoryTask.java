/*
 * Runnable that asks ItemRegistry to sync files for one path; DirectoryPicker runs it on a new
 * thread with the previous download path.
 */
package cn.elvetro.manga.util;

import cn.elvetro.manga.cache.ItemRegistry;

final class DirectoryTask implements Runnable {

    final DirectoryPicker owner;
    final String path;

    DirectoryTask(final DirectoryPicker owner, final String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        ItemRegistry.getInstance().syncFiles(this.path);
    }

}
