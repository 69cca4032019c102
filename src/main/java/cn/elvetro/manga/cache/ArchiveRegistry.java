/*
 * Locates the .buka archive for a book and volume, keeps it open in a small StreamHeader cache,
 * and serves its entries and page index. findArchive first checks the open-header cache, then a
 * cache of resolved paths. On a miss it tries the download directory's "<volume>.buka" and then
 * the registered download's path. loadIndex prefers the encrypted index2.dat and falls back to the
 * plain index.dat.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.util.EncryptedIndexReader;
import cn.elvetro.manga.util.StreamHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ArchiveRegistry {
	private static ArchiveRegistry instance = new ArchiveRegistry();

	/**
	 * 获取 index
	 *
	 * @param bookId
	 *            书籍 id
	 * @param volume
	 *            卷 id
	 */
	public static PageIndex loadIndex(int bookId, int volume) {
		// Null is returned when there is no archive, or when neither index entry is present and
		// parses.
		PageIndex pageIndex = null;
		StreamHeader streamHeader;

		streamHeader = findArchive(bookId, volume);
		if (streamHeader == null) {
			return null;
		}
		// The encrypted index is decrypted with a key built from the book id and volume, and the
		// result is parsed as JSON.
		InputStream inputStream = streamHeader.openEntry("index2.dat");
		if (inputStream != null) {
			EncryptedIndexReader bEncrpt = new EncryptedIndexReader();
			bEncrpt.setKey(bookId, volume);
			if (bEncrpt.loadFromStream(inputStream)) {
				pageIndex = new PageIndex();
				if (!pageIndex.loadFromJsonString(bookId, volume, bEncrpt.toString())) {
					pageIndex = null;
				} else {
					try {
						inputStream.close();
					} catch (IOException e) {
						//
					}
					return pageIndex;
				}
			}

			try {
				inputStream.close();
			} catch (IOException e) {
				//
			}
		}

		// Reached when index2.dat is absent, fails to decrypt or fails to parse.
		inputStream = streamHeader.openEntry("index.dat");
		if (inputStream != null) {
			PageIndex tmpPageIndex = new PageIndex();
			if (tmpPageIndex.loadFromStream(bookId, volume, inputStream)) {
				pageIndex = tmpPageIndex;
			} else {
				try {
					inputStream.close();
				} catch (IOException e) {
					//
				}

			}
		}

		return pageIndex;
	}

	public static ArchiveRegistry getInstance() {
		return instance;
	}

	public static InputStream openEntry(int bookId, int volume, String path) {
		StreamHeader streamHeader = findArchive(bookId, volume);
		return streamHeader == null ? null : streamHeader.openEntry(path);
	}

	/**
	 * Headers are cached under a PageKey holding the book id and volume, which PageRefCache
	 * compares against the header's width and height.
	 */
	private static StreamHeader findArchive(int bookId, int volume) {
		String archivePath = null;
		StreamHeader streamHeader = (StreamHeader) keyCache.find(new PageKey(bookId, volume));
    if(streamHeader==null){
      // A zero book id or volume never resolves to an archive.
      if (bookId == 0 || volume == 0) {
        archivePath = null;
      } else {
        ArchiveLocation archiveLocation = (ArchiveLocation) indexCache.find(new ArchiveKey(bookId, volume));
        if (archiveLocation != null) {
          archivePath = archiveLocation.path;
        } else {
          // For volume 3 the name is the book's download directory followed by "3.buka".
          String fileName = String.format("%s%d%s", AppPaths.getDownloadDir(bookId), volume, ".buka");

          File archiveFile = new File(fileName);
          archivePath = archiveFile.exists() ? fileName : null;
          if (archivePath == null) {
            DownloadInfo downloadInfo = ItemRegistry.getInstance().findItem(bookId, volume);
            if (downloadInfo != null) {
              archivePath = downloadInfo.relaPath;
            }
          }

          // The location is recorded even when no path was found, so a later match on it returns
          // the null path without probing the disk.
          archiveLocation = new ArchiveLocation(bookId, volume, archivePath);
          indexCache.add(archiveLocation);
        }
      }

      if (archivePath == null) {
        streamHeader = null;
      } else {
        // Only a header that opens successfully is cached, so a failed open is retried on the next
        // lookup.
        streamHeader = new StreamHeader();
        if (streamHeader.open(archivePath)) {
        } else {
          streamHeader = null;
        }
        if (streamHeader != null) {
          keyCache.add(streamHeader);
        }
      }
    }
		return streamHeader;
	}

	private ArchiveRegistry() {
	}

	private static PageRefCache keyCache = new PageRefCache();
	private static ArchiveIndexCache indexCache = new ArchiveIndexCache();

	/**
	 * Drops both cached headers and resolved paths, forcing the next lookup to search the disk
	 * again.
	 */
	public static void clearAll() {
		keyCache.evictAll();
		indexCache.evictAll();
	}

	public static boolean hasEntry(int bookId, int volume, String name) {
		StreamHeader streamHeader;

		streamHeader = findArchive(bookId, volume);
		return streamHeader == null ? false : streamHeader.containsEntry(name);
	}

}
