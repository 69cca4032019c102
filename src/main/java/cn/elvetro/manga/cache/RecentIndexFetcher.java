/*
 * Checks the server for a newer chapter index at most once every 60 minutes. It relies on the "lt"
 * timestamp file in the chapter's page directory, which IndexLoader writes after each successful
 * download.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.util.FileUtils;

public final class RecentIndexFetcher {

	public static PageIndex fetchRecentIndex(int comicId, int chapterId, int chapterNo, int indexVersion) {
		// 距离上次检测不足60分钟时不进行更新检测
		final long COMIC_CHECK_DURATION_MINUTEs = 60; // Unit: MIN

		PageIndex recentIndex = null;
		// 是否需要进行自动更新漫画检测
		String destIndexDir = AppPaths.getPageUrl(comicId, chapterId, chapterNo);
		
		String lastTimeFile = String.format("%s%s", destIndexDir, "lt");
		String lastTimeStamp = FileUtils.readText(lastTimeFile);
		
		boolean needCheckUpdate = false;
		if (lastTimeStamp.equals("")) {
			// 首次进入，需要检测更新
			needCheckUpdate = true;
		} else {				
			long curTime = System.currentTimeMillis();
			// 相差时间(毫秒)，时间戳无法解析时视为0
			long diff = 0;
			try {
				// An unparsable timestamp leaves diff at 0, so no check is made. A check needs
				// diff of at least 3,600,000 ms; for example, 59 minutes after the last check is
				// skipped.
				diff = curTime - Long.valueOf(lastTimeStamp);
			} catch (NumberFormatException e) {
			}
			if (diff >= COMIC_CHECK_DURATION_MINUTEs * 60 * 1000) {
				// 间隔大于某值MIN，需要检测更新
				needCheckUpdate = true;
			}
		}
		
		if (needCheckUpdate) {
			IndexLoader indexLoader = new IndexLoader();
			// needDownload is false, so only the current host is tried; indexVersion goes in as
			// the index URL number.
			recentIndex = indexLoader.loadIndex(comicId, chapterId, indexVersion, chapterNo, false);
			// A failed check also records the time, so the next attempt still waits 60 minutes.
			if (recentIndex == null) {
				// 写入当前检测时间
				long curTime = System.currentTimeMillis();
				FileUtils.writeText(lastTimeFile, String.valueOf(curTime));
			}
		}	
		
		return recentIndex;
	}
}
