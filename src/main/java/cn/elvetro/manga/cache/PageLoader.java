/*
 * Loads page images for a book volume through a single shared instance. Each page's entry comes
 * from the volume's PageIndex via IndexCache. The image is read from the volume's archive when
 * that archive has the entry. Otherwise a .view file is resolved on disk, and rendering it through
 * ViewRenderer is allowed only when the ChapterSource can load. hasView and loadPage follow the
 * same order, so a page counted as present is the one that loadPage would decode.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.ErrorReporter;
import cn.elvetro.manga.util.BitmapDecoder;
import cn.elvetro.manga.util.DecodedBitmap;
import cn.elvetro.manga.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Page loading facade that delegates to archive/view file sources.
 */
public final class PageLoader {

	/**
	 * Created eagerly, and reached only through getInstance.
	 */
	private static PageLoader INSTANCE = new PageLoader();

	/** Look up the view entry for a page in the volume's index. */
	private static ViewInfo findViewInfo(int bookId, int volume, int page, int viewType) {
		PageIndex index = IndexCache.getInstance().getIndex(bookId, volume, viewType);
		ViewInfo result = null;

		// Out-of-range page numbers, a missing index or a missing page array all give null instead
		// of throwing.
		if (index != null && index.pages != null && page >= 0 && page < index.pages.length) {
			result = index.pages[page];
		}

		return result;
	}

	/**
	 * Passed to renderView as its progress listener.
	 */
	ErrorReporter fileIndex = new ErrorReporter();
	SlotCache slotCache = new SlotCache();// BMPs
	ViewRenderer viewRenderer = new ViewRenderer();// VIEWS

	/* Check local file, registered download, then the view path, rendering it if allowed */
	private String resolveViewFile(int bookId, int volume, ViewInfo page, String[] bupConfig, int hqFlag, ChapterSource source) {
		// Returns "" when the page is null or its path is empty, or when no file is found and
		// rendering is not allowed or fails.
		String result = "";
		if (page != null && !page.path.equals("")) {
			// For page path "p01" this is the volume's download subdirectory followed by
			// "p01.view".
			result = String.format("%s%s.view", AppPaths.getDownloadSubDir(bookId, volume), page.path);
			if (!FileUtils.hasContent(result)) {
				DownloadInfo downloader = ItemRegistry.getInstance().findItem(bookId, volume);
				if (downloader != null) {
					result = String.format("%s%s.view", downloader.relaPath, page.path);
					if (FileUtils.hasContent(result)) {
						return result;
					}
				}

				// A file already at the view location is used as is; a render happens only when
				// this location has no content either.
				result = AppPaths.getViewUrl(bookId, volume, page.path, hqFlag);
				if (!FileUtils.hasContent(result)) {
					if (source != null && source.canLoad()) {
						result = viewRenderer.renderView(bookId, volume, page, bupConfig, hqFlag, fileIndex);
					} else {
						result = "";
					}
				}
			}
		}
		return result;
	}

	/**
	 * Supplies the index's backup resource list, which is handed to rendering as its backup views.
	 */
	private static String[] getViewNames(int bookId, int volume, int hqFlag) {
		PageIndex index = IndexCache.getInstance().getIndex(bookId, volume, hqFlag);
		return index == null ? null : index.resBackupList;
	}

	/* Return true if a view image exists locally or can be downloaded */
	public final boolean hasView(int bookId, int volume, int page, int viewType, ChapterSource source) {
		StreamUrl[] streamUrls = null;
		boolean exists = false;

		PageIndex index = IndexCache.getInstance().getIndex(bookId, volume, viewType);
		if (index != null) {
			streamUrls = index.streamUrls;
		}

		ViewInfo pageInfo = findViewInfo(bookId, volume, page, viewType);
		String[] bupConfig = getViewNames(bookId, volume, viewType);
		if (pageInfo == null) {
			exists = false;
		} else if (pageInfo.path.equals("")) {
			exists = false;
		} else if (ArchiveRegistry.getInstance().hasEntry(bookId, volume, pageInfo.path)) {
			exists = true;
		} else {
			String localFile = resolveViewFile(bookId, volume, pageInfo, bupConfig, viewType, source);
			exists = !localFile.equals("");
		}

		return exists;
	}

	/**
	 * Returns null when the page has no index entry, or when no image can be decoded from the
	 * archive entry or the view file.
	 */
	public final ScaledPage loadPage(int bookId, int volume, int page, int viewType, ChapterSource source) {
		StreamUrl[] streamUrls = null;
		DecodedBitmap videoFrame = null;

		PageIndex index = IndexCache.getInstance().getIndex(bookId, volume, viewType);
		if (index != null) {
			streamUrls = index.streamUrls;
		}

		ViewInfo pageInfo = findViewInfo(bookId, volume, page, viewType);
		String[] bupConfig = getViewNames(bookId, volume, viewType);
		String videoUrl;

		if (pageInfo == null) {
			videoFrame = null;
		} else {
			InputStream inputStream = ArchiveRegistry.getInstance().openEntry(bookId, volume, pageInfo.path);
			if (inputStream != null) {
				// The decode is limited by the memory budget that BupConfig reports.
				videoFrame = BitmapDecoder.decodeStream(inputStream, BupConfig.getMemoryBudget());
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					//
				}
			} else {
				videoUrl = resolveViewFile(bookId, volume, pageInfo, bupConfig, viewType, source);
				if (!videoUrl.equals("")) {
					videoFrame = BitmapDecoder.decodeFile(videoUrl, BupConfig.getMemoryBudget());
					// A view file that fails to decode is deleted, so the second resolve cannot
					// return the same file; it finds another copy or renders again, and decoding
					// is then retried once.
					if (videoFrame == null) {
						FileUtils.deleteFile(videoUrl);
						videoUrl = resolveViewFile(bookId, volume, pageInfo, bupConfig, viewType, source);
						if (!videoUrl.equals("")) {
							videoFrame = BitmapDecoder.decodeFile(videoUrl, BupConfig.getMemoryBudget());
						}
					}
				}
			}
		}

		ScaledPage result = null;
		// The scale is copied from the decoder, so it differs from 1.0 when the decoder reports a
		// scaled bitmap.
		if (videoFrame != null) {
			result = new ScaledPage();
			result.scale = videoFrame.scale;
			result.bitmap = videoFrame.bitmap;

			result.bookId = bookId;
			result.volume = volume;
			result.page = page;
		}

		return result;
	}

	/** Release all cached bitmaps and view data. */
	public final void clearCaches() {
		// Evicts the cached page bitmaps and releases the renderer's map cache.
		this.slotCache.evictAll();
		this.viewRenderer.release();
	}

	// SINGLETON
	public static PageLoader getInstance() {
		return INSTANCE;
	}

	private PageLoader() {
	}

}
