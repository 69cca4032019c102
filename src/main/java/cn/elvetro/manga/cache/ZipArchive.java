/*
 * Adapts java.util.zip.ZipFile to ArchiveSource. open must succeed before listEntries or openEntry
 * give anything, since both return null while no file is held. Entries travel as ZipEntry objects
 * typed as Object, and isDirectory, getEntryName and openEntry cast them back, so they take only
 * entries from this archive's own listing. Each entry is read fully into memory before its stream
 * is handed out.
 */
package cn.elvetro.manga.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 封装的Zip压缩文件逻辑.
 */
final class ZipArchive implements ArchiveSource {
    // 压缩文件对象
    private ZipFile zipFile = null;

    @Override
    public boolean open(String name) {
        // Releases any file opened earlier, so reopening never leaves the previous ZipFile open.
        close();
        try {
            zipFile = new ZipFile(name);
        } catch (IOException e) {
            zipFile = null;
        }
        return zipFile != null;
    }

    /**
     * Entries in name order, as RarArchive gives them.
     */
    @Override
    public Object[] listEntries() {
        if (zipFile == null) {
            return null;
        }

        // Collections.list copies the enumeration into a list that can be sorted; the order then
        // comes from BaseComparator.compareNames, not from the zip's stored order.
        List entries = Collections.list(zipFile.entries());
        final BaseComparator comparator = new BaseComparator();
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b) {
                return comparator.compareNames(((ZipEntry) a).getName(), ((ZipEntry) b).getName());
            }
        });
        return entries.toArray();
    }

    @Override
    public boolean isDirectory(Object entry) {
        return ((ZipEntry) entry).isDirectory();
    }

    @Override
    public String getEntryName(Object entry) {
        return entry == null ? null : ((ZipEntry) entry).getName();
    }

    /**
     * The entry is inflated whole into memory, so the stream's available() gives the bytes left,
     * as the decoders expect.
     */
    @Override
    public InputStream openEntry(Object entry) {
        if (zipFile == null || entry == null) {
            return null;
        }

        try {
            InputStream is = zipFile.getInputStream((ZipEntry) entry);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                return new ByteArrayInputStream(baos.toByteArray());
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void close() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
            // Cleared after the close attempt, even when close throws, so later listEntries and
            // openEntry calls return null.
            zipFile = null;
        }
    }
}
