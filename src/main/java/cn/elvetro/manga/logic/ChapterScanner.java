/*
 * Imports chapter archives ending in .buka, found under the given paths, into the local history
 * and download records. scan walks the paths recursively and skips files already known to
 * ItemRegistry. For each remaining file it reads the header and the embedded chaporder.dat, builds
 * a ChapterFile and groups it into a MangaEntry2 per manga id in taskMap, keeping the newer
 * chapter order. updateChapterOrder then saves each manga to the history table and refreshes the
 * chaporder.dat in its download folder; saveDownloadTasks runs only if that step succeeds and
 * writes the download records in one transaction. The helpers read the context field, so they
 * depend on scan having set it first.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.StreamHeader;
import cn.elvetro.manga.hd.ChapterNameFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ChapterScanner {
    /**
     * Maps a manga id (Integer) to its MangaEntry2; scan never clears it, so entries from an
     * earlier scan on this instance are kept and reported again.
     */
    private HashMap taskMap = new HashMap();
    /**
     * Holds the .buka files found by collectFiles for the current scan; cleared at the start of
     * each scan.
     */
    private ArrayList fileList = new ArrayList();
    /**
     * Set by scan and read by buildDescription, updateChapterOrder and saveDownloadTasks.
     */
    private Context context;

    // Compares the high 16 bits first, then the low 16 bits.
    private static int pickNewerVersion(int cid1, int cid2) {
        int highCid1 = (cid1 >> 16) & 0xffff;
        int highCid2 = (cid2 >> 16) & 0xffff;
        int lowCid1 = (cid1 & 0xffff);
        int lowCid2 = (cid2 & 0xffff);
        boolean pickFirst;
        // With equal high halves the larger low half wins, e.g. 0x00010005 against 0x00010003
        // returns the first; two equal values return cid2, which is the same number.
        if (highCid1 == highCid2) {
            pickFirst = lowCid1 > lowCid2;
        } else {
            // With different high halves the smaller one wins, e.g. 0x00020000 against 0x00030000
            // returns the first.
            pickFirst = highCid1 < highCid2;
        }
        return pickFirst ? cid1 : cid2;
    }

    /**
     * Yields the formatted chapter name, a newline, then the title of the link whose cid matches;
     * with no match the title part is empty, and with no context the whole result is empty.
     */
    private String buildDescription(int cid, MangaDetail chapterOrder) {
        String description;
        if (context == null) {
            description = "";
        } else {
            String chapterName = ChapterNameFormatter.format(context, "", cid);
            description = "";
            if (chapterOrder != null && chapterOrder.links != null && chapterOrder.links.length > 0) {
                for (ChapterLink link : chapterOrder.links) {
                    if (link.cid == cid) {
                        description = link.title;

                        // The first matching link wins.
                        break;
                    }
                }
            }

            description = String.format("%s\n%s", chapterName, description);
        }
        return description;
    }

    /**
     * written equal to total gives status 3, anything else 4; the scan fills both sizes with the
     * same value, so its records get 3.
     */
    private static void recordDownload(int mid, int cid, int written, int total, String title, String description, int fileStatus, String localPath) {
        int status;
        if (written == total) {
            status = 3;
        } else {
            status = 4;
        }
        DownloadInfoDao.getInstance().insertInfo(mid, cid, written, total, status, title, description, fileStatus, localPath, 0);
    }

    private void collectFiles(String path) {
        boolean isBukaFile;
        File[] children;
        File file = new File(path);
        // A missing path is ignored; directories are walked depth-first, and a null listFiles
        // result skips that directory.
        if (file.exists()) {
            if (file.isDirectory()) {
                children = file.listFiles();
                if (children != null) {
                    int length = children.length;
                    for (int index = 0; index < length; ++index) {
                        collectFiles(children[index].getPath());
                    }
                }
            } else {
                // The suffix check ignores case, so a name ending in ".BUKA" is collected too.
                isBukaFile = file.getName().toLowerCase().endsWith(".buka");
                if (isBukaFile) {
                    this.fileList.add(file);
                }
            }
        }
    }

    private boolean updateChapterOrder() {
        HistoryTable2 historyTable = new HistoryTable2();
        // A failed open returns false before anything is written, which makes scan skip
        // saveDownloadTasks.
        if (!historyTable.open(context)) {
            return false;
        } else {
            boolean updateDb;
            String savePath;
            for (Iterator mangaIds = taskMap.keySet().iterator(); mangaIds
                    .hasNext(); ) {
                int mangaId = ((Integer) mangaIds.next()).intValue();
                MangaEntry2 entry = (MangaEntry2) taskMap.get(Integer.valueOf(mangaId));
                // From scan, sourceName and dirPath hold the order's logoDir and logoPath, so
                // these two are combined here.
                DownloadUtil.saveTask(historyTable, entry.mangaId, entry.title, 0, "", 0, DateFormatUtil.combinePath(entry.sourceName, entry.dirPath), entry.orderVersion, "0", null,
                        entry.chapterCount, true);

                // The target is the manga's download folder followed by chaporder.dat.
                savePath = String.format("%s%s",
                        AppPaths.getDownloadDir(entry.mangaId),
                        "chaporder.dat");
                MangaDetail chapterOrder = MangaDetail.loadFromFile(savePath);
                // No order on disk yet: the entry's order is written as is.
                if (chapterOrder == null) {
                    MangaDetail.saveToFile(entry.chapterOrder, savePath);
                    continue;
                }

                // A higher upNo in the scanned order overwrites the stored one outright.
                updateDb = entry.chapterOrder.upNo > chapterOrder.upNo;
                if (updateDb) {
                    MangaDetail.saveToFile(entry.chapterOrder, savePath);
                    continue;
                }

                // Otherwise, even with a lower upNo, the scanned order is written when
                // pickNewerVersion chooses its lastUpCid over the stored one.
                updateDb = pickNewerVersion(entry.chapterOrder.lastUpCid,
                        chapterOrder.lastUpCid) == entry.chapterOrder.lastUpCid;
                if (updateDb){
                    MangaDetail.saveToFile(entry.chapterOrder, savePath);
                }
            }
            historyTable.close();
            return true;
        }
    }

    private void saveDownloadTasks() {
        Iterator downloads;

        // If the DAO cannot open, no download record is written and nothing is reported.
        if(DownloadInfoDao.getInstance().open(context)) {
            // All mangas are written in a single transaction.
            DownloadInfoDao.getInstance().getDatabase().beginTransaction();

            try {
                // taskMap is keyed by manga id, so mangaId equals entry.mangaId.
                for (int mangaId : (Set<Integer>) taskMap.keySet()) {
                    MangaEntry2 entry = (MangaEntry2) taskMap.get(mangaId);
                    DownloadInfo[] downloadInfos = DownloadInfoDao.getInstance().queryByMid(entry.mangaId);
                    if (downloadInfos == null) {
                        // nothing recorded for this manga yet: add every chapter
                        downloads = entry.chapterFiles.iterator();

                        while (downloads.hasNext()) {
                            ChapterFile downloadInfo = (ChapterFile) downloads.next();
                            // The rechecked size goes in as written bytes and the available size
                            // as total.
                            recordDownload(mangaId, downloadInfo.chapterId,
                                    downloadInfo.sizeInfo.recheckedBytes,
                                    downloadInfo.sizeInfo.availableBytes, entry.title,
                                    downloadInfo.description, downloadInfo.status,
                                    downloadInfo.filePath);
                        }
                    } else {

                        // update existing DownloadInfo
                        downloads = entry.chapterFiles.iterator();
                        while (downloads.hasNext()) {

                            ChapterFile downloadInfo = (ChapterFile) downloads.next();
                            // Stays true unless a record with this cid has status 3 or a status
                            // other than 2; a matching record with status 2 leaves it true, so a
                            // new record is inserted below.
                            boolean itemNotExists = true;
                            for (DownloadInfo info : downloadInfos) {
                                if (downloadInfo.chapterId == info.cid) {
                                    if (info.status == 3) {
                                        // already finished: only the file path is updated
                                        DownloadInfoDao.getInstance().updateRelaPath(entry.mangaId,
                                                downloadInfo.chapterId, downloadInfo.filePath);
                                        itemNotExists = false;
                                        break;
                                    }
                                    if (info.status != 2 && info.status != 3) {
                                        // The stored progress is replaced by the file's sizes and
                                        // status, and the record is then forced to status 3.
                                        DownloadInfoDao.getInstance().updateProgress(entry.mangaId,
                                                downloadInfo.chapterId, downloadInfo.sizeInfo.availableBytes,
                                                downloadInfo.sizeInfo.recheckedBytes,
                                                downloadInfo.status, downloadInfo.filePath);
                                        DownloadInfoDao.getInstance().updateStatus(entry.mangaId,
                                                downloadInfo.chapterId, 3);
                                        itemNotExists = false;
                                        break;
                                    }
                                }
                            }
                            if (itemNotExists) {
                                recordDownload(mangaId, downloadInfo.chapterId,
                                        downloadInfo.sizeInfo.recheckedBytes,
                                        downloadInfo.sizeInfo.availableBytes, entry.title,
                                        downloadInfo.description, downloadInfo.status,
                                        downloadInfo.filePath);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // the records written so far are still committed
            }

            DownloadInfoDao.getInstance().getDatabase().setTransactionSuccessful();
            DownloadInfoDao.getInstance().getDatabase().endTransaction();
            DownloadInfoDao.getInstance().close();
        }
    }


    public final void scan(Context context, ArrayList paths, ScanListener listener) {
        StreamHeader streamHeader;
        int availableBytes;
        // Stored before any helper runs, since buildDescription and the database steps read this
        // field.
        this.context = context;
        this.fileList.clear();
        if (paths != null) {
            Iterator pathsIt = paths.iterator();
            while (pathsIt.hasNext()) {
                collectFiles(((String) pathsIt.next()));
            }
        }

        // Without any .buka file the listener finishes at once with taskMap, which may still hold
        // entries from an earlier scan, and no database work runs.
        if (this.fileList.size() == 0) {
            listener.onFinished(this.taskMap);
        } else {
            for (File file : (ArrayList<File>) fileList) {
                // Paths already registered are skipped and get no progress call.
                if (ItemRegistry.getInstance().findByName(file.getPath()) == null) {
                    streamHeader = new StreamHeader();
                    // A header that fails to open or a chaporder.dat entry that cannot be parsed
                    // skips the file silently.
                    if (streamHeader.open(file.getPath())) {
                        MangaDetail chapterOrder = MangaDetail.parseStream(streamHeader.openEntry("chaporder.dat"));
                        if (chapterOrder != null) {

                            FileInputStream fi = null;
                            try {
                                fi = new FileInputStream(file);

                                // The header's width and height fields supply the manga id and the
                                // chapter id.
                                int mid = streamHeader.width;
                                int cid = streamHeader.height;
                                // available() on the fresh stream fills both size fields, so
                                // recordDownload later sees written equal to total.
                                availableBytes = fi.available();
                                FileSizeInfo fileSizeInfo = new FileSizeInfo(this, availableBytes, availableBytes);
                                ChapterFile chapterFile = new ChapterFile(this, mid,
                                        cid, fileSizeInfo,
                                        file.getPath(),
                                        buildDescription(streamHeader.height,
                                                chapterOrder));

                                mid = streamHeader.width;
                                String title = streamHeader.name;
                                cid = streamHeader.height;
                                if (chapterOrder != null) {
                                    // A known manga gets the file appended; its order is replaced
                                    // by a higher upNo, or with equal upNo when pickNewerVersion
                                    // prefers this chapter id over the stored orderVersion. For
                                    // example, cid 0x00010005 against 0x00010003 has equal high
                                    // halves and a larger low half, so the order is replaced and
                                    // orderVersion becomes the new order's lastUpCid.
                                    if (taskMap.containsKey(mid)) {
                                        MangaEntry2 task = (MangaEntry2) taskMap.get(mid);
                                        task.chapterFiles.add(chapterFile);
                                        boolean pickOrder = false;
                                        if (chapterOrder.upNo == task.chapterOrder.upNo) {
                                            pickOrder = pickNewerVersion(cid, task.orderVersion) == cid;
                                        } else if (chapterOrder.upNo > task.chapterOrder.upNo) {
                                            pickOrder = true;
                                        }

                                        if (pickOrder) {
                                            task.chapterOrder = chapterOrder;
                                            task.orderVersion = chapterOrder.lastUpCid;
                                        }
                                    } else {
                                        // The constructor's parameter order puts logoPath into
                                        // dirPath and logoDir into sourceName; the tag is empty.
                                        String tag = "";

                                        String logoUrl = chapterOrder.logoPath;
                                        String sourceName = chapterOrder.logoDir;
                                        int orderVersion = chapterOrder.lastUpCid;
                                        String lastChapterTitle;
                                        // lastUpTimeEx is used unless it is empty, in which case
                                        // lastUpTime is used.
                                        if (chapterOrder.lastUpTimeEx.length() <= 0) {
                                            lastChapterTitle = chapterOrder.lastUpTime;
                                        } else {
                                            lastChapterTitle = chapterOrder.lastUpTimeEx;
                                        }
                                        int chapterCount = chapterOrder.readMode2;
                                        MangaEntry2 newTask = new MangaEntry2(this,
                                                mid, title, logoUrl,
                                                sourceName, tag,
                                                orderVersion,
                                                lastChapterTitle,
                                                chapterCount,
                                                chapterOrder, chapterFile);
                                        taskMap.put(Integer.valueOf(mid), newTask);
                                    }
                                }
                                // Reached only after a file has been added to taskMap; files whose
                                // stream fails to open or read skip this call.
                                listener.onProgress();
                            } catch (NumberFormatException e) {
                            } catch (FileNotFoundException e) {
                            } catch (IOException e) {
                            } finally {
                                // The stream is closed on every path, and an error while closing
                                // is ignored.
                                if (fi != null) {
                                    try {
                                        fi.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // Database work runs only when at least one manga was found; availableBytes is reused
            // here to hold whether updateChapterOrder succeeded.
            if (this.taskMap.size() > 0) {
                availableBytes = (this.updateChapterOrder() ? 1 : 0);
                if (availableBytes != 0) {
                    this.saveDownloadTasks();
                }
            }
            // With files present, the listener finishes exactly once, after all database work.
            listener.onFinished(this.taskMap);
        }
    }
}
