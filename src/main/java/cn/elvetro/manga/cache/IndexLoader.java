/*
 * Downloads a chapter's index2.dat into the chapter's page directory and parses it through
 * CloudIndexCache. buildIndexUrl fills the AppPaths request format with a hash-based check string.
 * loadIndex first tries the current index host; if that fails, needDownload is set and the network
 * is up, it switches the shared index host through AppPaths.indexUrls until one works. A
 * successful parse writes the current time to the "lt" file, which RecentIndexFetcher reads to
 * space out its checks.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.FileUtils;

import java.util.HashMap;

//从网络加载指定章节的索引文件
public final class IndexLoader {
	/**
	 * Looked up by comic number; when an entry exists, its value is appended to the URL as siteid.
	 */
	private HashMap siteIds = new HashMap();

	/**
	 * Reads a downloaded index2.dat: names are its backup picture hosts, pages its pictures. Null
	 * when the file cannot be read.
	 */
	public static IndexData load(int comicId, int chapterId, String indexPath) {
		// Parsing is delegated to CloudIndexCache; the result is repackaged as backup host list
		// plus page entries.
		PageIndex index = CloudIndexCache.loadIndex(comicId, chapterId, indexPath);
		return index == null ? null : new IndexData(index.resBackupList, index.pages);
	}

	private static int checkIndexFile(String url, String localPath) {
		// 下载索引文件到本地路径
		int dres = Downloader.downloadSimple(url, localPath, false);
		// Downloader codes 0 and 1 count as success. Any other code gets exactly one retry, and
		// that retry's code is returned as is.
		if (dres == 0 || dres == 1) {
			return dres;
		}

		// 失败时重试一次
		return Downloader.downloadSimple(url, localPath, false);
	}

	private String buildIndexUrl(int comicNo, int chapterNo, int optIndexUrlNo,
			int optChapterNo) {
		// 由章节参数生成校验串
		String appUUID = FileNameUtil.hash(String.format("%d,%d,%s", comicNo,
				chapterNo, "buka index error"));
		// The check string is the lowercased hash of "comic,chapter,fixed text". For example,
		// comic 12 and chapter 3 hash "12,3,buka index error".
		appUUID = appUUID.toLowerCase();

		// The request format receives seven arguments in this order, ending with the app version
		// code.
		String url = String.format(AppPaths.getRequestFormat(), comicNo,
				chapterNo, appUUID, "ao", optIndexUrlNo, optChapterNo,
				StatManager.getInstance().getVersionCode());
		// 添加站点代码
		Object siteId = siteIds.get(comicNo);
		if (siteId != null) {
			url += "&siteid=" + siteId;
		}

		return url;
	}

	// 同步方法
	public final PageIndex loadIndex(int comicNo, int chapterNo,
			int optIndexUrlNo, int optChapterNo, boolean needDownload) {
		PageIndex result = null;

		String destIndexDir = AppPaths.getPageUrl(comicNo, chapterNo,
				optChapterNo);

		// With no page directory there is nowhere to store the file, so null is returned without
		// any network access.
		if (!destIndexDir.equals("")) {
			final String LAST_TIME_FILE_NAME = "lt";
			final String INDEX_LOCAL_NAME = "index2.dat";

			String lastTimeFile = String.format("%s%s", destIndexDir,
					LAST_TIME_FILE_NAME);
			String indexLocalFile = String.format("%s%s", destIndexDir,
					INDEX_LOCAL_NAME);

			String indexUrl = buildIndexUrl(comicNo, chapterNo, optIndexUrlNo,
					optChapterNo);

			// 此处只下载index2文件
			int dres = checkIndexFile(indexUrl, indexLocalFile);

			if (dres == 0 || dres == 1) {
				// 下载成功
				result = CloudIndexCache.loadIndex(comicNo, chapterNo, indexLocalFile);
			} else {
				// 下载失败，依次更换其他地址重新下载
				if (needDownload) {
					// setIndexUrl changes the shared host, so whichever host is set last stays in
					// use for later URLs.
					if (NetworkState.getInstance().getNetworkType() != 0) {
						String oldIndexUrl = AppPaths.getIndexUrl();

						String[] index_urls = AppPaths.indexUrls;

						for (String val : index_urls) {
							// The host that already failed is skipped.
							if (!val.equals(oldIndexUrl)) {
								AppPaths.setIndexUrl(val);

								// 重新生成URL地址
								indexUrl = buildIndexUrl(comicNo, chapterNo,
										optIndexUrlNo, optChapterNo);

								// 此处只下载index2文件
								dres = checkIndexFile(indexUrl, indexLocalFile);

								if (dres == 0 || dres == 1) {
									result = CloudIndexCache.loadIndex(comicNo,
											chapterNo, indexLocalFile);
									break;
								}
							}
						}
					}
				}
			}

			// The timestamp is written only after a successful parse.
			if (result != null) {
				// 写入当前检测时间
				long curTime = System.currentTimeMillis();
				FileUtils.writeText(lastTimeFile,
						String.valueOf(curTime));
			}
		}

		return result;
	}

}
