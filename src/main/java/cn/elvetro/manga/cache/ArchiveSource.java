package cn.elvetro.manga.cache;

import java.io.InputStream;

/**
 * Entries of a zip or rar file, as created by ArchiveFactory.
 */
interface ArchiveSource {
    boolean open(String name);

    Object[] listEntries();

    boolean isDirectory(Object entry);

    String getEntryName(Object entry);

    InputStream openEntry(Object entry);

    void close();
}
