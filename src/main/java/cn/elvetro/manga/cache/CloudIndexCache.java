package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.EncryptedIndexReader;

/**
 * Reads an encrypted index2.dat file, whose key is made from the comic and chapter ids.
 */
final class CloudIndexCache {
    /**
     * Returns null when the file is missing, does not decrypt with this pair of ids, or does not
     * parse.
     */
    public static PageIndex loadIndex(int comicId, int chapterId, String path) {
        EncryptedIndexReader reader = new EncryptedIndexReader();
        reader.setKey(comicId, chapterId);
        if (!reader.loadFromFile(path)) {
            return null;
        }

        PageIndex pageIndex = new PageIndex();
        return pageIndex.loadFromJsonString(comicId, chapterId, reader.toString()) ? pageIndex : null;
    }
}
