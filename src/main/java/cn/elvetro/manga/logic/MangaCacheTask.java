/*
 * Scans the download folder for mangas and chapters stored on disk, then records them in the
 * reading history and the download database while showing progress and a result. onPreExecute
 * opens a history table and cancels the task if that fails. doInBackground walks the root folder
 * and merges the found mangas with reading records or the shelf. It fetches titles online for
 * mangas without one, then writes history and download rows. onPostExecute counts download rows
 * and reports through a toast, the owner's callback or an alert dialog. The chapter order of the
 * last manga looked up is cached in chapterOrder.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.hd.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import cn.elvetro.manga.cache.IndexData;
import cn.elvetro.manga.cache.IndexLoader;
import cn.elvetro.manga.hd.ChapterNameFormatter;
import cn.elvetro.manga.service.ChapterDownloader;
import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.StreamHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class MangaCacheTask extends CompatAsyncTask
{
	final OfflineChecker owner;
	private ProgressDialog progressDialog;
	/**
	 * Id of the manga whose order sits in chapterOrder; it starts at 0, so a lookup for manga id 0
	 * before any other leaves chapterOrder null.
	 */
	private int currentMangaId = 0;
	/**
	 * Set to 1 when the history table cannot be opened; onPostExecute then reports a database
	 * error.
	 */
	private int errorFlag = 0;
	private MangaDetail chapterOrder;
	private int progressCount;
	/**
	 * Per manga, the .buka chapter id kept by pickNewerVersion; only mangas with packed chapters
	 * get an entry.
	 */
	private HashMap maxIdByManga = new HashMap();
	/**
	 * Manga ids without a local title, used as both key and value; syncRemoteStatus removes the
	 * ones it resolves.
	 */
	private HashMap missingChapters = new HashMap();
	/**
	 * MangaEntry list from scanMangaRoot; null when the root folder is missing or empty.
	 */
	private ArrayList mangaList = null;
	/**
	 * ScannedMangaInfo rows to write to history; null when none were built.
	 */
	private ArrayList chapterList = null;
	private HistoryTable2 historyTable;

	MangaCacheTask(OfflineChecker owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Builds a history row for one manga. An empty name falls back to the stored book name and
	 * then to the manga id. The logo, last update chapter, time and read mode come from the cached
	 * chapter order, with 0 or empty values when none exists. Repeated loadChapterOrder calls cost
	 * nothing after the first for the same id.
	 */
	private ScannedMangaInfo buildChapter(int mangaId, int chapterId, int pageLoadedCount, String defaultChapterName)
	{
		String logo = "";
		if (defaultChapterName.equals(""))
			defaultChapterName = getChapterTitle(mangaId);
		String name;
		if (defaultChapterName.equals(""))
		{
			name = Integer.toString(mangaId);
		}
		else
		{
			loadChapterOrder(mangaId);
			logo = chapterOrder == null ? "" : chapterOrder.logoPath;
			name = defaultChapterName;
		}
		loadChapterOrder(mangaId);
		int lastUpCid = chapterOrder == null ? 0 : chapterOrder.lastUpCid;
		String lastUpTime = "0";
		loadChapterOrder(mangaId);
		if (chapterOrder != null)
		{
			String time;
			if (chapterOrder.lastUpTimeEx.equals(""))
				time = chapterOrder.lastUpTime;
			else
				time = chapterOrder.lastUpTimeEx;
			// lastUpTimeEx wins over lastUpTime; if the chosen value is empty the time becomes
			// "0".
			lastUpTime = time.equals("") ? "0" : time;
		}
		loadChapterOrder(mangaId);
		int readMode = chapterOrder == null ? 0 : chapterOrder.readMode2;
		return new ScannedMangaInfo(this, mangaId, name, logo, getPageTitle(mangaId, chapterId, false), chapterId, pageLoadedCount, lastUpCid, lastUpTime, readMode);
	}

	/**
	 * Lists the chapter's pictures from index2.dat when it yields pages, else from index.dat. It
	 * reports the chapter complete, with page and loaded counts both equal to the picture count,
	 * only when the first and last pictures exist, each as a .view file or under its plain name.
	 * For pictures a, b, c it needs a.view or a, and c.view or c; otherwise it returns null.
	 */
	private PageInfo loadPageInfo(int mangaId, int chapterId)
	{
		String[] pictures;
		PageInfo pageInfo = null;
		String chapterDir = AppPaths.getDownloadSubDir(mangaId, chapterId);
		String indexPath = String.format("%s%s", chapterDir, "index.dat");
		String index2Path = String.format("%s%s", chapterDir, "index2.dat");
		IndexData indexData;
		if (new File(index2Path).exists() && (indexData = IndexLoader.load(mangaId, chapterId, index2Path)) != null
				&& (indexData.pages != null) && (indexData.pages.length > 0))
		{
			pictures = new String[indexData.pages.length];
			for (int i = 0; i < indexData.pages.length; ++i)
				pictures[i] = indexData.pages[i].path;
		}
		else
		{
			pictures = null;
		}
		if ((pictures == null) && (new File(indexPath).exists()))
			pictures = ChapterDownloader.parsePicList(FileUtils.readText(indexPath));
		if ((pictures != null) && (pictures.length > 0))
		{
			File firstFile = new File(String.format("%s%s.view", chapterDir, pictures[0]));
			File lastFile = new File(String.format("%s%s.view", chapterDir, pictures[(-1 + pictures.length)]));
			if (!lastFile.exists())
				lastFile = new File(String.format("%s%s", chapterDir, pictures[(-1 + pictures.length)]));
			if (!firstFile.exists())
				firstFile = new File(String.format("%s%s", chapterDir, pictures[0]));
			if ((lastFile.exists()) && (firstFile.exists()))
				pageInfo = new PageInfo(this, pictures.length, pictures.length);
		}
		return pageInfo;
	}

	/**
	 * Book name from the chapter order, or empty when none is stored for the manga.
	 */
	private String getChapterTitle(int mangaId)
	{
		loadChapterOrder(mangaId);
		if (chapterOrder == null)
			return "";
		return chapterOrder.bookName;
	}

	/**
	 * Starts from the formatted chapter number. When the chapter order has links, the link with a
	 * matching cid decides: with withLinkTitle both parts are joined by a newline, otherwise a
	 * non-empty link title replaces the number. A chapter missing from a non-empty link list
	 * yields an empty string, as does a null context.
	 */
	private String getPageTitle(int mangaId, int chapterId, boolean withLinkTitle)
	{
		if (owner.context == null)
			return "";
		String title = ChapterNameFormatter.format(owner.context, "", chapterId);
		loadChapterOrder(mangaId);
		if ((chapterOrder != null) && (chapterOrder.links != null) && (chapterOrder.links.length > 0))
		{
			for (ChapterLink link : chapterOrder.links)
			{
				if (link.cid != chapterId)
					continue;
				if (withLinkTitle)
					return String.format("%s\n%s", title, link.title);
				if (!link.title.equals(""))
					title = link.title;
				return title;
			}
			return "";
		}
		return title;
	}

	// Fetches the titles of mangas that have no local chapter order data.
	private void syncRemoteStatus()
	{
		// Skipped offline, so missingChapters keeps its entries and onPostExecute shows the
		// missing info message.
		if (NetworkState.getInstance().getNetworkType() == 0)
			return;
		// Type 2 switches the progress dialog to its fetching message.
		publishProgress(new ProgressInfo[] { new ProgressInfo(owner, 2, 0) });
		int[] mangaIds = new int[missingChapters.size()];
		Iterator iterator = missingChapters.values().iterator();
		int index = 0;
		while (iterator.hasNext())
		{
			mangaIds[index] = ((Integer) iterator.next()).intValue();
			++index;
		}
		MangaListResult result = new ApiClient().getSimpleInfo(mangaIds);
		if ((result == null) || (result.returnCode != 0) || (result.items == null))
			return;
		// The fetched name goes to the first matching manga entry and history row, and the logo to
		// the history row; only ids matched in either list leave missingChapters.
		for (ChapterUpdateItem item : result.items)
		{
			boolean found = false;
			if (mangaList != null)
			{
				for (MangaEntry mangaEntry : (ArrayList<MangaEntry>) mangaList)
				{
					if (mangaEntry.mangaId == item.mangaId)
					{
						mangaEntry.title = item.name;
						found = true;
						break;
					}
				}
			}
			if (chapterList != null)
			{
				for (ScannedMangaInfo chapterInfo : (ArrayList<ScannedMangaInfo>) chapterList)
				{
					if (chapterInfo.mangaId == item.mangaId)
					{
						chapterInfo.name = item.name;
						chapterInfo.logo = item.logo;
						found = true;
						break;
					}
				}
			}
			if (found)
				missingChapters.remove(Integer.valueOf(item.mangaId));
		}
	}

	private void enqueueDownload(int mangaId, int chapterId, int loadedCount, int pageCount, String mangaTitle, int type)
	{
		// Status 3 when every page is loaded, 4 otherwise; the page title carries the link title
		// after a newline.
		int status = loadedCount == pageCount ? 3 : 4;
		String pageTitle = getPageTitle(mangaId, chapterId, true);
		DownloadInfoDao.getInstance().insertInfo(mangaId, chapterId, loadedCount, pageCount, status, mangaTitle, pageTitle, type, null, 0);
	}

	// Compares two values made of a high and a low 16-bit half.
	private static int pickNewerVersion(int first, int second)
	{
		// With equal high halves, second is returned unless first's low half is greater, so ties
		// go to second. With different high halves, second is returned when first's high half is
		// greater. For example, 0x00020005 against 0x00010009 gives 0x00010009, and 0x00010003
		// against 0x00010007 gives 0x00010007.
		int firstHigh = first >> 16 & 0xFFFF;
		int secondHigh = second >> 16 & 0xFFFF;
		int firstLow = first & 0xFFFF;
		int secondLow = 0xFFFF & second;
		if (firstHigh == secondHigh)
		{
			if (firstLow <= secondLow)
				first = second;
		}
		else if (firstHigh >= secondHigh)
			first = second;
		return first;
	}

	/**
	 * Opens its own history table and marks mangas already on the shelf as favorites, inserting
	 * the rest. When a user is logged in, it queues one sync record per saved row, using the
	 * session type as the user id. It then uploads records and closes the table.
	 */
	private void syncHistoryRecords()
	{
		if (this.chapterList == null)
			return;
		HistoryTable2 table = new HistoryTable2();
		if (table.open(owner.context))
		{
			HistoryItem[] historyItems = table.getShelf();
			HashMap itemsById = new HashMap();
			ArrayList records = new ArrayList();
			int userId;
			if (UserSessionManager.getInstance().isLoggedIn())
				userId = UserSessionManager.getInstance().getSession().getType();
			else
				userId = 0;
			if ((historyItems != null) && (historyItems.length > 0))
			{
				for (HistoryItem historyItem : historyItems)
					itemsById.put(historyItem.mid, historyItem);
			}
			for (ScannedMangaInfo chapterInfo : (ArrayList<ScannedMangaInfo>) this.chapterList)
			{
				// Shelf ids decide between marking and inserting; a save that returns false queues
				// no sync record.
				boolean saved = itemsById.containsKey(Integer.valueOf(chapterInfo.mangaId))
						? table.markFavoriteAt(chapterInfo.mangaId, null)
						: table.insertRecord(chapterInfo.mangaId, chapterInfo.name, chapterInfo.chapterId, "", 0, chapterInfo.logo, chapterInfo.lastUpCid, "0", null, null, chapterInfo.readMode);
				if (saved && (userId > 0))
					records.add(new SyncRecord(-1, userId, chapterInfo.mangaId, chapterInfo.chapterId, 0, 1, ""));
			}
			if (records.size() > 0)
			{
				SyncRecord[] syncRecords = new SyncRecord[records.size()];
				records.toArray(syncRecords);
				HistorySyncManager.getInstance().queueRecords(syncRecords);
			}
			DownloadUtil.uploadRecords(table);
			table.close();
		}
	}

	/**
	 * Repeated calls for the same id return at once; a miss in the download folder falls back to
	 * the cache folder, and the cached result may be null.
	 */
	private void loadChapterOrder(int mangaId)
	{
		if (currentMangaId == mangaId)
			return;
		currentMangaId = mangaId;
		chapterOrder = MangaDetail.loadFromFile(AppPaths.getDownloadDir(mangaId) + "chaporder.dat");
		if (chapterOrder == null)
			chapterOrder = MangaDetail.loadFromFile(AppPaths.getCachePath(mangaId) + "chaporder.dat");
	}

	// Chapters are either folders of pictures or packed .buka files.
	private ArrayList scanChapters(int mangaId)
	{
		String mangaDirPath = AppPaths.getDownloadDir(mangaId);
		File mangaDir = new File(mangaDirPath);
		if (!mangaDir.exists())
			return null;
		File[] files = mangaDir.listFiles();
		if ((files == null) || (files.length == 0))
			return null;
		ArrayList chapters = new ArrayList();
		for (File file : files)
		{
			// Folders whose names are not integers fall into the NumberFormatException catch, and
			// folders without a complete picture set are left out.
			if (file.isDirectory())
			{
				try
				{
					int chapterId = Integer.valueOf(file.getName()).intValue();
					PageInfo pageInfo = loadPageInfo(mangaId, chapterId);
					if (pageInfo != null)
					{
						chapters.add(new ChapterEntry(this, chapterId, pageInfo, "", 1));
						// progressCount runs across all mangas, so the dialog shows a running
						// total.
						publishProgress(new ProgressInfo[] { new ProgressInfo(owner, 1, ++progressCount) });
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
			else if (file.getName().trim().toLowerCase().endsWith(".buka"))
			{
				String fileName = file.getName().trim();
				String baseName = fileName.substring(0, fileName.lastIndexOf("."));
				try
				{
					try
					{
						int chapterId = Integer.valueOf(baseName).intValue();
						FileInputStream stream = new FileInputStream(file);
						// For a .buka file, available() on a fresh stream is used as both the page
						// count and the loaded count.
						int size = stream.available();
						stream.close();
						chapters.add(new ChapterEntry(this, chapterId, new PageInfo(this, size, size), "", 2));
						publishProgress(new ProgressInfo[] { new ProgressInfo(owner, 1, ++progressCount) });
						// Keeps the .buka chapter id chosen by pickNewerVersion; scanMangaRoot
						// later reads the packed chapter order from that file.
						if (maxIdByManga.containsKey(mangaId))
						{
							int currentMax = ((Integer) maxIdByManga.get(mangaId)).intValue();
							maxIdByManga.put(mangaId, pickNewerVersion(currentMax, chapterId));
						}
						else
						{
							maxIdByManga.put(mangaId, chapterId);
						}
					}
					catch (NumberFormatException e)
					{
					}
				}
				catch (FileNotFoundException e)
				{
				}
				catch (IOException e)
				{
				}
			}
		}
		// Returns null rather than an empty list, so scanMangaRoot drops mangas with no usable
		// chapters.
		if (chapters.size() == 0)
			return null;
		return chapters;
	}

	/**
	 * Inside one transaction, adds a download row for each scanned chapter that has none. Existing
	 * rows get fresh counts and status 3 unless their status is already 2 or 3.
	 */
	private void commitChapterList()
	{
		if ((mangaList == null) || (mangaList.size() == 0))
			return;
		if (!DownloadInfoDao.getInstance().open(owner.context))
			return;
		DownloadInfoDao.getInstance().getDatabase().beginTransaction();
		try
		{
			for (MangaEntry mangaEntry : (ArrayList<MangaEntry>) mangaList)
			{
				int mangaId = mangaEntry.mangaId;
				DownloadInfo[] downloads = DownloadInfoDao.getInstance().queryByMid(mangaId);
				// A manga with no rows gets every chapter inserted without matching.
				if (downloads == null)
				{
					for (ChapterEntry chapterEntry : (List<ChapterEntry>) mangaEntry.chapters)
					{
						enqueueDownload(mangaId, chapterEntry.chapterId, chapterEntry.pageInfo.loadedCount, chapterEntry.pageInfo.pageCount, mangaEntry.title, chapterEntry.type);
					}
					continue;
				}
				for (ChapterEntry chapterEntry : (List<ChapterEntry>) mangaEntry.chapters)
				{
					boolean notRecorded = true;
					int count = downloads.length;
					int index = 0;
					while (index < count)
					{
						DownloadInfo download = downloads[index];
						if (chapterEntry.chapterId != download.cid)
						{
							++index;
							continue;
						}
						if ((download.status != 2) && (download.status != 3))
						{
							DownloadInfoDao.getInstance().updateProgress(mangaEntry.mangaId, chapterEntry.chapterId, chapterEntry.pageInfo.pageCount, chapterEntry.pageInfo.loadedCount, chapterEntry.type, null);
							DownloadInfoDao.getInstance().updateStatus(mangaEntry.mangaId, chapterEntry.chapterId, 3);
						}
						notRecorded = false;
						break;
					}
					if (notRecorded)
						enqueueDownload(mangaId, chapterEntry.chapterId, chapterEntry.pageInfo.loadedCount, chapterEntry.pageInfo.pageCount, mangaEntry.title, chapterEntry.type);
				}
			}
		}
		catch (Exception e)
		{
		}
		// Reached after the loop or after a swallowed exception; rows written up to that point are
		// committed.
		DownloadInfoDao.getInstance().getDatabase().setTransactionSuccessful();
		DownloadInfoDao.getInstance().getDatabase().endTransaction();
		DownloadInfoDao.getInstance().close();
	}

	/**
	 * Builds a MangaEntry for each integer-named folder under the download root that has chapters.
	 * It returns null only when the root is missing or empty; otherwise the list may be empty.
	 */
	private ArrayList scanMangaRoot()
	{
		File rootDir = new File(AppPaths.getDownloadRootDir());
		if (!rootDir.exists())
			return null;
		File[] files = rootDir.listFiles();
		if ((files == null) || (files.length == 0))
			return null;
		ArrayList mangas = new ArrayList();
		for (File file : files)
		{
			if (!file.isDirectory())
				continue;
			try
			{
				int mangaId = Integer.valueOf(file.getName()).intValue();

				ArrayList chapters = scanChapters(mangaId);
				if (chapters == null)
					continue;
				// For mangas with packed chapters, chaporder.dat is read from the .buka file
				// chosen by pickNewerVersion.
				if (maxIdByManga.containsKey(mangaId))
				{
					String mangaDir = AppPaths.getDownloadDir(mangaId);
					int latestId = ((Integer) maxIdByManga.get(mangaId)).intValue();
					String bukaPath = String.format("%s%d%s", AppPaths.getDownloadDir(mangaId), Integer.valueOf(latestId), ".buka");
					MangaDetail packedOrder;
					if (!new File(bukaPath).exists())
					{
						packedOrder = null;
					}
					else
					{
						StreamHeader header = new StreamHeader();
						if (!header.open(bukaPath))
							packedOrder = null;
						else
							packedOrder = MangaDetail.parseStream(header.openEntry("chaporder.dat"));
					}
					// Keep the newer of the packed and the stored chapter order.
					if (packedOrder != null)
					{
						String orderPath = String.format("%s%s", mangaDir, "chaporder.dat");
						MangaDetail storedOrder = MangaDetail.loadFromFile(orderPath);
						// Saved when no stored copy exists, when the packed upNo is higher, or
						// when pickNewerVersion picks the packed lastUpCid; equal lastUpCid values
						// also save the packed copy.
						if (storedOrder == null)
							MangaDetail.saveToFile(packedOrder, orderPath);
						else if (packedOrder.upNo > storedOrder.upNo)
							MangaDetail.saveToFile(packedOrder, orderPath);
						else if (pickNewerVersion(packedOrder.lastUpCid, storedOrder.lastUpCid) == packedOrder.lastUpCid)
							MangaDetail.saveToFile(packedOrder, orderPath);
					}
				}
				// Read after the save above, so a chapter order just written from a .buka file
				// supplies the title.
				String title = getChapterTitle(mangaId);
				// A manga without a title is named by its id and queued for the online lookup.
				if (title.equals(""))
				{
					title = Integer.toString(mangaId);
					missingChapters.put(Integer.valueOf(mangaId), Integer.valueOf(mangaId));
				}
				mangas.add(new MangaEntry(this, mangaId, title, chapters));
			}
			catch (NumberFormatException e)
			{
			}
		}

		return mangas;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		if (isCancelled())
			return null;
		mangaList = this.scanMangaRoot();
		ArrayList records = RecordFileHelper.loadRecords(AppPaths.getReadingRecordPath());
		ArrayList chapters = new ArrayList();
		HistoryItem[] historyItems = new HistoryItem[0];
		// Silent mode builds history rows from the reading record file, where a record's start
		// becomes the chapter id and end the loaded page count. Otherwise the shelf is read only
		// to tell which scanned mangas are already listed.
		if (owner.silent)
		{
			if (records != null)
			{
				for (ReadRecord record : (ArrayList<ReadRecord>) records)
					chapters.add(buildChapter(record.id, record.start, record.end, record.text));
			}
		}
		else
		{
			HistoryTable2 table = new HistoryTable2();
			if (table.open(owner.context))
			{
				historyItems = table.getShelfByUpdate();
				table.close();
			}
			if (historyItems == null)
				historyItems = new HistoryItem[0];
		}
		// Each scanned manga not already among the rows or on the shelf gets a row with chapter id
		// 0 and its scanned title.
		if (mangaList != null)
		{
			for (MangaEntry mangaEntry : (ArrayList<MangaEntry>) mangaList)
			{
				boolean notListed = true;
				for (ScannedMangaInfo chapterInfo : (ArrayList<ScannedMangaInfo>) chapters)
				{
					if (chapterInfo.mangaId == mangaEntry.mangaId)
					{
						notListed = false;
						break;
					}
				}
				if (notListed)
				{
					int count = historyItems.length;
					for (int i = 0; i < count; i++)
					{
						if (historyItems[i].mid == mangaEntry.mangaId)
						{
							notListed = false;
							break;
						}
					}
				}
				if (notListed)
					chapters.add(buildChapter(mangaEntry.mangaId, 0, 0, mangaEntry.title));
			}
		}
		// Titles are resolved before history and download rows are written, so both use the
		// fetched names.
		this.chapterList = chapters.size() == 0 ? null : chapters;
		if (missingChapters.size() > 0)
			syncRemoteStatus();
		syncHistoryRecords();
		commitChapterList();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void) result);
		// Closes the table opened in onPreExecute, which stays open for the whole run.
		if (historyTable != null)
		{
			historyTable.close();
			historyTable = null;
		}
		if ((progressDialog != null) && (progressDialog.isShowing()))
			progressDialog.cancel();
		progressDialog = null;
		if (errorFlag == 1)
		{
			if ((!owner.silent) && (owner.context != null))
			{
				// Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
				Toast toast = Toast.makeText(owner.context, owner.context.getResources().getString(R.string.scan_downloads_db_error), 1);
				toast.setGravity(17, 0, 0);
				toast.show();
			}
			if (owner.callback != null)
				owner.callback.onFailure();
		}
		else
		{
			// Totals come from the whole download table, not just this scan: distinct mids give
			// the manga count and all rows the chapter count.
			int chapterCount = 0;
			int mangaCount = 0;
			if (DownloadInfoDao.getInstance().open(owner.context))
			{
				DownloadInfo[] downloads = DownloadInfoDao.getInstance().queryAll("");
				if ((downloads != null) && (downloads.length > 0))
				{
					HashMap mangaIds = new HashMap();
					for (DownloadInfo download : downloads)
					{
						mangaIds.put(Integer.valueOf(download.mid), Integer.valueOf(download.mid));
					}
					mangaCount = mangaIds.size();
					chapterCount = downloads.length;
				}
				DownloadInfoDao.getInstance().close();
			}
			String message = "";
			// With no downloads, a non-silent run says so. A silent run with a manga list on the
			// owner lets the owner report status and keeps the message empty.
			if (mangaCount == 0)
			{
				if (!owner.silent)
					message = owner.context.getString(R.string.scan_downloads_none);
				else if (owner.mangaList != null)
				{
					owner.notifyStatus();
					message = "";
				}
			}
			else
				message = owner.context.getString(R.string.scan_downloads_found, Integer.valueOf(mangaCount), Integer.valueOf(chapterCount));
			// Unresolved titles replace any other message.
			if (missingChapters.size() > 0)
				message = owner.context.getString(R.string.scan_downloads_missing_info);
			// An empty message ends in onFailure with no dialog; any other message shows a dialog
			// whose OK button runs CacheDialogListener.
			if (message.equals(""))
			{
				if (owner.callback != null)
					owner.callback.onFailure();
			}
			else
			{
				boolean hasManga = mangaCount > 0;
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
				builder.setTitle(owner.context.getString(R.string.scan_downloads_result_title));
				builder.setMessage(message);
				builder.setPositiveButton(owner.context.getString(R.string.dialog_ok), new CacheDialogListener(this, hasManga));
				builder.show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		historyTable = new HistoryTable2();
		// Failure sets errorFlag and cancels the task. Success shows a non-cancelable progress
		// dialog, where style 0 is ProgressDialog.STYLE_SPINNER.
		if (!historyTable.open(owner.context))
		{
			errorFlag = 1;
			historyTable = null;
			cancel(true);
		}
		else
		{
			progressDialog = new ProgressDialog(owner.context);
			progressDialog.setProgressStyle(0);
			progressDialog.setTitle(owner.context.getResources().getString(R.string.scan_downloads_title));
			progressDialog.setMessage(owner.context.getResources().getString(R.string.scan_downloads_title));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}
	}
	
	@Override
	protected final void onProgressUpdate(Object[] values)
	{
		ProgressInfo[] progressInfos = (ProgressInfo[]) values;
		super.onProgressUpdate(progressInfos);
		if (progressDialog == null)
			return;
		ProgressInfo progressInfo = progressInfos[0];
		// Type 1 carries the running chapter count; any other type shows the fetching-info
		// message.
		if (progressInfo.type == 1)
			progressDialog.setMessage(owner.context.getResources().getString(R.string.scan_downloads_progress, Integer.valueOf(progressInfo.value)));
		else
			progressDialog.setMessage(owner.context.getResources().getString(R.string.scan_downloads_fetching_info));
	}
}
