/*
 * Reads a RAR file through the Archieve class. open loads the file headers. listEntries returns
 * them, and when it has to rebuild the ArchieveIndex it orders them by name with BaseComparator
 * and saves that index. openEntry extracts an entry fully into a BitmapBuffer once, keeps it in a
 * StreamCache keyed by entry name, and returns a stream over the cached bytes. close drops the
 * archive and empties the cache.
 */
package cn.elvetro.manga.cache;

import android.util.Log;

import cn.elvetro.common.uncompress.Archieve;
import cn.elvetro.common.uncompress.ArchieveIndex;
import cn.elvetro.common.uncompress.FileHeader;
import cn.elvetro.manga.util.BitmapBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 封装的Rar压缩文件逻辑.
 */
final class RarArchive implements ArchiveSource {
    // 已解压条目的缓存
    private StreamCache cache = new StreamCache();

    // 压缩文件信息
    private Archieve archive = null;

    // 压缩文件的路径
    private String path = null;

    @Override
    public Object[] listEntries() {
        Object[] entries = null;

        if (archive != null) {
            List headers = archive.getFileHeaders();
            if (headers != null && headers.size() > 0) {
                String[] packetFiles = new String[headers.size()];
                HashMap map = new HashMap();
                // The name-to-position map turns the names back into headers after sorting.
                for (int i = 0; i < headers.size(); i++) {
                    packetFiles[i] = ((FileHeader) headers.get(i)).name.toString();
                    map.put(packetFiles[i], i);
                }

                ArchieveIndex index = new ArchieveIndex(path);
                boolean isIndexAllExit = index.loadIndex();

                // 索引不存在或未排序时，重新排序并写入索引
                if (!isIndexAllExit || !index.isSorted()) {
                    index.markSorted();
                    Arrays.sort(packetFiles, new BaseComparator());
                    for (int i = 0; i < packetFiles.length; i++) {
                        index.appendHeader((FileHeader) headers.get(((Integer) map
                                .get(packetFiles[i])).intValue()));
                    }

                    index.saveIndex();
                }

                entries = new Object[headers.size()];
                for (int i = 0; i < packetFiles.length; i++) {
                    entries[i] = headers.get((Integer) map.get(packetFiles[i]));
                }

                Log.v("extract", "all end");
            }
        }

        return entries;
    }

    @Override
    public boolean open(String name) {
        archive = new Archieve(new File(name));
        path = name;
        // Success means at least one header was read.
        return archive.getFileHeaders().size() != 0;
    }

    @Override
    public boolean isDirectory(Object entry) {
        // Every entry is reported as a file, so callers never skip a RAR entry as a directory.
        return false;
    }

    @Override
    public String getEntryName(Object entry) {
        return entry == null ? null : ((FileHeader) entry).name;
    }

    @Override
    public InputStream openEntry(Object entry) {
        CachedArchiveEntry item;

        if (entry == null) {
            return null;
        }

        try {
            FileHeader header = (FileHeader) entry;
            String name = header.name;

            // 判断给定的文件是否已经在缓存之中
            item = (CachedArchiveEntry) cache.find(name);

            // A cache miss extracts the whole entry. Its declared size sets the buffer size, and a
            // size outside 0..Integer.MAX_VALUE gives null.
            if (item == null) {
                // 新建一个字节串对象，解压当前图片后将其存入缓存
                if (header.size < 0 || header.size > Integer.MAX_VALUE) {
                    return null;
                }
                int nLength = (int) header.size;
                item = new CachedArchiveEntry();
                item.path = name;
                try {
                    item.source = new BitmapBuffer(nLength);
                } catch (OutOfMemoryError e) {
                    return null;
                }
                item.source.allowPurging(false);
                OutputStream stream = item.source.getOutputStream();
                if (stream == null) {
                    return null;
                }

                archive.extractFile(header, stream);
                cache.add(item);
            }

            // A cache hit skips extraction, so opening an entry twice extracts it only once.
            return item.source.getInputStream();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void close() {
        if (archive != null) {
            archive.close();
            archive = null;
        }

        // The cache is emptied even when no archive was open.
        cache.evictAll();
    }

}
