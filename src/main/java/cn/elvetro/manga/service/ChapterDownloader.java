/*
 * Downloads one chapter's pages into its download directory. downloadChapter first gets the
 * chapter index through fetchIndexFile, which tries the current index host and then each other
 * host in AppPaths.indexUrls, and loads it with IndexLoader. For each page it tries to copy a
 * local .view file and otherwise fetches the page through PageFetcher, with up to two tries.
 * Progress goes to ProgressCallback, which can abort the run. Return codes are 0 done, 3 no usable
 * index, 4 a page failed, and 5 stopped by the callback; an empty download directory returns the
 * initial 1.
 */
package cn.elvetro.manga.service;

import cn.elvetro.manga.cache.IndexData;
import cn.elvetro.manga.cache.IndexLoader;
import cn.elvetro.manga.cache.PageFetcher;
import cn.elvetro.manga.cache.ViewInfo;
import cn.elvetro.manga.logic.AppConfig;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.util.DownloadListener;
import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChapterDownloader {
	public static int downloadChapter(int mangaId, int chapterId, long offset, ProgressCallback callback, DownloadListener listener, int downloadFlag) {
		int result = 1;
		String dir = AppPaths.getDownloadSubDir(mangaId, chapterId);
		if (!dir.equals("")) {
			String indexPath = dir + "index2.dat";
			IndexData indexData = null;
			if (fetchIndexFile(mangaId, chapterId, indexPath, downloadFlag) == 0) {
				indexData = IndexLoader.load(mangaId, chapterId, indexPath);
			}
			if ((indexData == null) || (indexData.pages == null) || (indexData.pages.length <= 0))
				return 3;
			
			ViewInfo[] pages = indexData.pages;
			int pageCount = pages.length;
			if ((callback != null) && (!callback.onProgress(mangaId, chapterId, 0L, pageCount, 1, true)))
				return 5;
			
			String[] names = indexData.names;
			
			// Resumes at offset, with negative values treated as 0. For example, offset 3 on a
			// 10-page chapter fetches pages 3..9 and reports progress 4 through 10.
			for (int i = (int) Math.max(0L, offset); i < pageCount; i++) {
				String viewPath = dir + pages[i].path + ".view";
				boolean doDelay = false;
				// The source path is built from AppPaths.getPageUrl and opened as a local file. A
				// failed copy falls back to the network and arms the delay below.
				if (!copyFile(String.format("%s%s.view", AppPaths.getPageUrl(mangaId, chapterId, downloadFlag), pages[i].path), viewPath)) {
					// 如果拷贝不成功, 则尝试下载该页
					doDelay = true;
					// At most two tries. Results 0, 1 and 5 end the retries at once, but only 0 or
					// 1 lets the page pass; 5 therefore still ends in return 4.
					for (int retry = 0; retry < 2; retry++) {
						long t1 = System.currentTimeMillis();
						result = PageFetcher.fetchChapterPages(mangaId, chapterId, viewPath, pages[i], names, listener);
						long t2 = System.currentTimeMillis();
						if (result == 0) {
							File file = new File(viewPath);
							if (file.exists())
								file.length();
						}
						if ((result == 1) || (result == 0) || (result == 5))
							break; 
					} //retry
				}
				if ((result != 0) && (result != 1))
					return 4;
				
				if ((callback != null) && (!callback.onProgress(mangaId, chapterId, i + 1, pageCount, 1, true)))
					return 5;
				
				// Pauses for AppConfig.delayMs only after a page that had to be fetched, not after
				// a local copy.
				if (doDelay) {
					try {
						Thread.sleep(AppConfig.getInstance().delayMs);
					} catch (InterruptedException e) {
					}
				}
			}
			result = 0;
		}
		return result;
	}

	/**
	 * Returns 0 when checkFileIntegrity reports 0 or 1, otherwise 3. On results 2 or 3, while
	 * NetworkState reports a network type other than 0, it switches the shared index URL to each
	 * other host in turn. The last host tried stays set in AppPaths.
	 */
	public static int fetchIndexFile(int mangaId, int chapterId, String path, int downloadFlag) {
		int i = checkFileIntegrity(buildIndexUrl(mangaId, chapterId, downloadFlag), path);
		if ((i != 0) && (i != 1) && (NetworkState.getInstance().getNetworkType() != 0) && ((i == 2) || (i == 3))) {
			String currentUrl = AppPaths.getIndexUrl();
			for (String indexUrl : AppPaths.indexUrls) {
				if (!indexUrl.equals(currentUrl)) {
					AppPaths.setIndexUrl(indexUrl);
					i = checkFileIntegrity(buildIndexUrl(mangaId, chapterId, downloadFlag), path);
					if ((i == 0) || (i == 1))
						break;
				}
			}
		}
		return ((i == 0) || (i == 1)) ? 0 : 3;
	}

	/**
	 * Downloads once and, on result 2 or 3 with a network type other than 0, downloads once more.
	 * Other codes are passed through unchanged.
	 */
	private static int checkFileIntegrity(String url, String path) {
		int result = Downloader.downloadSimple(url, path, true);
		if ((result != 0) && (result != 1) && (NetworkState.getInstance().getNetworkType() != 0) && ((result == 2) || (result == 3))) {
			result = Downloader.downloadSimple(url, path, true);
		}
		return result;
	}

	/**
	 * The third argument is the lowercased hash of the ids plus a fixed tag; for manga 12, chapter
	 * 34 the hashed text is '12,34,buka index error'.
	 */
	private static String buildIndexUrl(int mangaId, int chapterId, int downloadFlag) {
		String key = String.format("%d,%d,%s", Integer.valueOf(mangaId), Integer.valueOf(chapterId), "buka index error");
		return String.format(AppPaths.getRequestFormat(), Integer.valueOf(mangaId), 
				Integer.valueOf(chapterId), FileNameUtil.hash(key).toLowerCase(), "ad", Integer.valueOf(-1), 
				Integer.valueOf(downloadFlag), Integer.valueOf(StatManager.getInstance().getVersionCode()));
	}

	/**
	 * Returns the 'pics' array of a JSON object as strings. It returns null for an empty string or
	 * malformed JSON, and a null input throws.
	 */
	public static String[] parsePicList(String strIndex) {
		if (!strIndex.equals("")) {
			try {
				JSONArray jsonArray = new JSONObject(strIndex).getJSONArray("pics");
				String[] items = new String[jsonArray.length()];
				for (int i = 0; i < items.length; i++)
					items[i] = jsonArray.getString(i);
				
				return items;
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks after making sure the parent directory exists. It returns false when
	 * the source is missing or any read or write fails, and a partly written target is not
	 * removed.
	 */
	private static boolean copyFile(String from, String to) {
		boolean result = false;
		if (FileUtils.ensureParentDir(to)) {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new FileInputStream(from);
				out = new FileOutputStream(to);
				byte[] bytearr = new byte[1024];
				for (; ; ) {
					int read = in.read(bytearr);
					if (read == -1)
						break;
					out.write(bytearr, 0, read);
				}
				result = true;
			} catch (FileNotFoundException ffe) {
			} catch (IOException ioe) {
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
