/*
 * Resolves a chapter's PageIndex, guarded by a per-chapter KeyLock key, and keeps the results in a
 * shared memory cache. A miss tries sources in order: the archive registry, then index files in
 * the download directory, then the chapter's page directory (whose index2.dat may be replaced by a
 * newer one from RecentIndexFetcher), and finally IndexLoader over the network. The first index
 * found is stamped with chapterNo and cached. Network loads and total failures are reported to
 * ReadStats.
 */
package cn.elvetro.manga.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.ReadStats;
import cn.elvetro.manga.util.KeyLock;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class IndexCache extends KeyLock {
	/**
	 * Created eagerly; every caller shares this one instance and its memory cache.
	 */
	private static IndexCache instance = new IndexCache();
	
	private IndexLoader indexLoader = null;
	private IndexMemoryCache memoryCache = null;
	
	private IndexCache() {
		indexLoader = new IndexLoader();
		memoryCache = new IndexMemoryCache();
	}
	
	//直接读取本地目录中的索引文件
	private static PageIndex loadIndexFile(int comicId, int chapterId, String indexLocalPath) {
		// Returns null when the file is missing, cannot be read or fails to parse; the stream is
		// closed in every case.
		PageIndex index = null;
		boolean result = false;
		
		File indexFile = new File(indexLocalPath);
		if (indexFile.exists()) {
			index = new PageIndex();

			BufferedInputStream is = null;
			try {
				// 本地文件存在，直接读取
				is = new BufferedInputStream(
						new FileInputStream(indexLocalPath));
				
				result = index.loadFromStream(comicId, chapterId, is);
				
				if (result) {
					return index;
				}

			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return null;
	}
	
	public static IndexCache getInstance() {
		return instance;
	}
	
	public final PageIndex getIndex(int comicId, int chapterId, int chapterNo) {
		PageIndex result = null;
		
		// For example, comic 12, chapter 34 and number 5 give the key "12,34,5". When acquire
		// reports false, null is returned at once and release is not called.
		String key = String.format("%d,%d,%d", comicId, chapterId, chapterNo);
		if (!acquire(key)) {
			return result;
		}
		
		//find in memory cache
		result = (PageIndex)memoryCache.find(new IndexKey(comicId, chapterId, chapterNo));
		// A memory hit skips all loading and all ReadStats reporting.
		if (null == result) {
			//if not in memory cache, load from disk
			LoadResult loadResult = new LoadResult(this);
			
			long startTime = SystemClock.elapsedRealtime();
			
			//try archive
			result = ArchiveRegistry.getInstance().loadIndex(comicId, chapterId);
			if (result != null) {
				loadResult.index = result;
				loadResult.elapsedMs = SystemClock.elapsedRealtime() - startTime;
				loadResult.source = 2;
			} 
			
			// Local files are read only when the archive gave nothing, and the clock restarts so
			// the archive attempt is not counted in elapsedMs.
			if (result == null) {
				startTime = SystemClock.elapsedRealtime();

				String destIndexDir = AppPaths.getDownloadSubDir(comicId, chapterId);
				// An empty directory string means there is no download directory, so the
				// download-based lookups are skipped.
				if (!destIndexDir.equals("")) {
					result = CloudIndexCache.loadIndex(comicId, chapterId, destIndexDir + "index2.dat");
					if (result == null) {
						final String INDEX_LOCAL_NAME = "index2.dat";
						
						//先查找下载记录中的相对目录，再读取下载目录中的index.dat
						ItemRegistry itemRegistry = ItemRegistry.getInstance();
						DownloadInfo item = itemRegistry.findItem(comicId, chapterId); 
						if (item != null) {
							String relaPath = item.relaPath;
							if (!TextUtils.isEmpty(relaPath)) {
								// A relaPath of "comics/7" gives "comics/7/index2.dat"; a path
								// that already ends in "/" gets no second separator.
								String indexPath = (relaPath.endsWith("/") ? relaPath
										: relaPath + File.separator) + INDEX_LOCAL_NAME;
								result = CloudIndexCache.loadIndex(comicId, chapterId, indexPath);
							}
						} 
						
						if (result == null) {
							// Last download-based try: the older index.dat file, parsed directly
							// through loadIndexFile.
							result = loadIndexFile(comicId, chapterId, destIndexDir + "index.dat");
						}
					}
				}

				if (result == null) {
					// 没有下载，从指定章节的本地目录读取
					PageIndex ts_index = null;
					PageIndex recentIndex = null;
					destIndexDir = AppPaths.getPageUrl(comicId, chapterId, chapterNo);
					if (!destIndexDir.equals("")) {
						ts_index = CloudIndexCache.loadIndex(comicId, chapterId,
								destIndexDir + "index2.dat");

						// A newer index is looked for only when a cached index2.dat exists and the
						// network type is nonzero; the cached indexVersion is passed along.
						if (ts_index != null) {
							// 从网络下载最新的index
							if (NetworkState.getInstance().getNetworkType() != 0) {	
								recentIndex = RecentIndexFetcher.fetchRecentIndex(comicId,
										chapterId, chapterNo, ts_index.indexVersion);
							}
						}
					}

					// A freshly fetched index takes the place of the cached one.
					if (recentIndex != null) {
						ts_index = recentIndex;
					}

					if (ts_index != null) {
						result = ts_index;
					}
				}
				
				// Every local source is recorded as source 1, including an index just fetched by
				// RecentIndexFetcher.
				if (result != null) {
					loadResult.index = result;
					loadResult.elapsedMs = SystemClock.elapsedRealtime() - startTime;
					loadResult.source = 1;
				} else {
					// 从网络下载相应的index
					startTime = SystemClock.elapsedRealtime();

					// Last resort: a network load with -1 as the index URL number and needDownload
					// set, so the alternate index hosts are tried too.
					result = indexLoader.loadIndex(comicId, chapterId, -1, chapterNo, true);
					if (result != null) {
						loadResult.source = 3;
						loadResult.index = result;
						loadResult.elapsedMs = SystemClock.elapsedRealtime() - startTime;
					}
				}
			}
			
			if (null != loadResult.index) {
				result = loadResult.index;
				
				// None of the loaders sets chapterNo, so it is stamped here before the index is
				// cached.
				result.chapterNo = chapterNo;
				memoryCache.add(result);
						
				// Only network loads are reported as successes; archive and local loads are not
				// reported.
				if (loadResult.source == 3) {//SOURCE_TYPE_NETWORK
					ReadStats.report(1, loadResult.elapsedMs, loadResult.source);
				}
			} else {
				// A total failure is reported as code 2 with zero elapsed time and source 3.
				ReadStats.report(2, 0L, 3);
			}	
		} 
		
		// Reached on every path after a successful acquire, so the key is always released.
		release(key);
		
		return result;
	}
	
	public final PageIndex getIndexWithCallback(int comicId, int chapterId, int chapterNo, final ReaderConfig callback) {
		long startTime = SystemClock.elapsedRealtime();
		
		PageIndex index = getIndex(comicId, chapterId, chapterNo);
		if (callback != null) {
			// The callback gets 2 for a null index and 1 otherwise, with time measured across the
			// whole call, memory hits included.
			callback.onEvent(index == null ? 2 : 1, SystemClock.elapsedRealtime() - startTime);
		}
		
		return index;
	}

	public final void clearCache() {
		// Only in-memory state is dropped; index files on disk stay in place.
		memoryCache.evictAll();
		ArchiveRegistry.getInstance().clearAll();
	}
	
}
