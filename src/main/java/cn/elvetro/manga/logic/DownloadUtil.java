/*
 * Runs shelf and reading-history operations on HistoryTable2. The methods taking a Context open a
 * table, delegate, and close it, returning false when the table cannot be opened. saveTask and
 * removeTask take a table that is already open. After a successful change both rewrite the
 * reading-record file from the full shelf, and, if asked and a user is logged in, they queue the
 * change with HistorySyncManager as action 1 for a save or 2 for a removal.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

import java.util.ArrayList;

public final class DownloadUtil {

    /**
     * Writes the whole shelf each time, not just the changed entry, and an empty shelf writes an
     * empty list. Nothing is written when the record path is an empty string.
     */
    public static void uploadRecords(HistoryTable2 history) {
        String strRecordPath = AppPaths.getReadingRecordPath();
        if (!strRecordPath.equals("")) {
            HistoryItem items[] = history.getShelf();
            ArrayList<ReadRecord> records = new ArrayList<ReadRecord>();
            if (items != null) {
                for (HistoryItem item : items) {
                    records.add(new ReadRecord(item.mid, item.mName, item.cid, item.clipId));
                }
            }
            RecordFileHelper.saveRecords(strRecordPath, records);
        }
    }

    /**
     * Takes every manga off the shelf. Also returns false when the history table cannot be opened.
     */
    public static boolean hasRecords(Context context) {
        boolean hasRecord = false;
        HistoryTable2 mHistory = new HistoryTable2();
        if (mHistory.open(context)) {
            hasRecord = mHistory.clearAllShelf();
            mHistory.close();
        }
        return hasRecord;

    }

    // 删除任务
    public static boolean deleteTask(Context context, int mid) {
        boolean result = false;
        HistoryTable2 historyTable = new HistoryTable2();
        if (historyTable.open(context)) {
            // Passes true, so a logged-in user's removal is queued for sync.
            result = removeTask(historyTable, mid, true);
            historyTable.close();
        }
        return result;
    }

    public static boolean addTask(Context context, int mid, String mName, String cName, String coverPath, int cate,
                                  String infoPath, int resType) {
        boolean result = false;
        HistoryTable2 historyTable = new HistoryTable2();
        if (historyTable.open(context)) {
            // Saves with cid and clipId 0. infoPath goes into saveTask's relaPath position,
            // saveTask's own infoPath stays null, and sync upload is requested.
            result = saveTask(historyTable, mid, mName, 0, cName, 0, coverPath, cate, infoPath, null, resType, true);
            historyTable.close();
        }
        return result;
    }

    public static boolean updateRelaPath(Context context, int mid, int cid, String relaPath) {
        boolean bRet = false;
        HistoryTable2 history = new HistoryTable2();
        if (history.open(context)) {
            // Delegates to the table's updateLastUp with the given chapter and path.
            bRet = history.updateLastUp(mid, cid, relaPath);
            history.close();
        }
        return bRet;
    }

    /**
     * For a manga already in history, it is only put on the shelf. The stored cid and clipId
     * then replace the passed ones, so the sync queue gets the saved position.
     */
    public static boolean saveTask(HistoryTable2 historyTable, int mid, String mName, int preCid, String preCName, int clipId, String coverPath, int cate,
                                   String relaPath, String infoPath, int resType, boolean uploadRecords) {
        boolean success;

        HistoryItem item = historyTable.getById(mid);
        if (item != null) {
            success = historyTable.markFavoriteAt(mid, infoPath);
            preCid = item.cid;
            clipId = item.clipId;

        } else {
            success = historyTable.insertRecord(mid, mName, preCid, preCName, clipId, coverPath, cate, relaPath, infoPath, null, resType);
        }

        if (success) {
            // The record file is rewritten regardless of the uploadRecords flag, which only
            // controls the sync queue.
            uploadRecords(historyTable);
            if (uploadRecords) {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    HistorySyncManager.getInstance().queueRecord(UserSessionManager.getInstance().getSession().getType(),
                            mid, preCid, clipId, 1);
                }
            }

        }

        return success;
    }

    /**
     * Queues action 2 with cid and clip set to 0. Returns false when the shelf row could not be updated.
     */
    public static boolean removeTask(HistoryTable2 history, int mid, boolean uploadRecords) {

        boolean result = false;
        if (history.removeFromShelf(mid)) {
            // The record file is rewritten before the removal is queued.
            uploadRecords(history);
            if (uploadRecords) {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    HistorySyncManager.getInstance().queueRecord(UserSessionManager.getInstance().getSession().getType(), mid, 0, 0, 2);
                }
            }
            result = true;
        }
        return result;

    }
}
