/*
 * Checks the shelf in the history table against server info for the given manga ids and writes
 * changed fields back. runCheck asks the server in batches of 50, matches each answer to shelf
 * items by mid and passes the pairs to applyUpdate, which runs at most one UPDATE per item and
 * changes the item in memory. Each batch's changed items go to the listener, directly in
 * synchronous mode or through UpdateTask in the other mode. batchCount, updateCount and hasUpdates
 * are shared with UpdateTask, which reads them for onFinish.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import cn.elvetro.manga.util.DateFormatUtil;

public final class UpdateChecker {
    private Context context = null;
    /**
     * Set true by applyUpdate after a successful UPDATE; nothing here resets it, so it stays true
     * for later checks on this instance.
     */
    boolean hasUpdates = false;
    /**
     * Number of batches in the last check that found a non-empty shelf.
     */
    int batchCount = 0;
    /**
     * Counts batches with a successful, non-empty server answer; it is only ever incremented, so
     * it adds up over checks on this instance.
     */
    int updateCount = 0;
    UpdateListener listener = null;
    /**
     * The latest UpdateTask, whose cancellation runCheck polls before each batch.
     */
    private UpdateTask task = null;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds at most one UPDATE for the row with this mid and changes item in place (extra,
     * lastUpCid, upFlag, mName, logoUrl). hasUpdates is set only when that statement runs successfully.
     */
    private HistoryItem applyUpdate(HistoryTable2 historyTable, HistoryItem item, ChapterUpdateItem updateInfo) {
        String coverUrl = "";
        String sql;
        String escapedName;
        // extra takes the server's lastUp in memory only; it is not part of the SQL.
        item.extra = updateInfo.lastUp;

        boolean hasNewUpdate = false;
        boolean timeChanged;
        int compareResult;
        // A stored time of "0" always counts as changed; a new update is flagged only when the
        // server's last chapter directly follows item.cid and the item already had a lastUpCid,
        // e.g. cid 11 against server chapter 12.
        if (item.lastUpTime.equals("0")) {
            hasNewUpdate = updateInfo.lastChap == item.cid + 1 && item.lastUpCid != 0;
            timeChanged = true;
        } else {
            SimpleDateFormat dateFormat;
            // The stored time picks the pattern and the server time is parsed with the same one,
            // so a server time without a colon against a stored time with one fails to parse.
            if(item.lastUpTime.indexOf(":") < 0) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }else{
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            timeChanged = false;
            try {
                compareResult = dateFormat.parse(updateInfo.lastUpTime).compareTo(
                        dateFormat.parse(item.lastUpTime));
                // Only a strictly later server time counts; a new update also needs a last chapter
                // other than item.cid.
                timeChanged = compareResult > 0;
                hasNewUpdate = timeChanged && item.cid != updateInfo.lastChap;
            } catch (Exception e) {
                // an unparsable date counts as no update
            }
        }
        sql = null;
        // The lastuptime column gets the server time, but item.lastUpTime is left as is; only
        // lastUpCid changes in memory.
        if (timeChanged) {
            sql = "UPDATE tbl_manga_history"
                    + " SET lastuptime = '" + escapeSql(updateInfo.lastUpTime) + "'" + ", lastupcid = "
                    + updateInfo.lastChap;
            item.lastUpCid = updateInfo.lastChap;
        }
        // When the server's last chapter equals item.cid, a set flag is cleared both in the row
        // and in memory, and hasNewUpdate is dropped so upflag = 1 cannot be added below.
        if (updateInfo.lastChap == item.cid) {
            if (item.upFlag) {
                if (sql == null) {
                    sql = "UPDATE tbl_manga_history SET upflag = 0";
                } else {
                    sql = sql + ", upflag = 0";
                }
                item.upFlag = false;
                hasNewUpdate = false;
            }
        }
        // The flag is sticky: once set, it stays until the clearing branch above runs.
        item.upFlag = item.upFlag || hasNewUpdate;

        // The logo under logoDir is preferred. The bare logo is used when logoDir is null or empty.
        if (!TextUtils.isEmpty(updateInfo.logoDir)) {
                coverUrl = DateFormatUtil.joinPath(updateInfo.logoDir, updateInfo.logo);
        } else {
                coverUrl = updateInfo.logo;
        }
        // A differing name or cover rewrites both columns together.
        if (!item.mName.equals(updateInfo.name) || !item.logoUrl.equals(coverUrl)) {
                item.mName = updateInfo.name;
                item.logoUrl = coverUrl;
                escapedName = updateInfo.name.replace("'", "''");
                if (sql == null) {
                        sql = "UPDATE tbl_manga_history SET mname = '" + escapedName + "', logoUrl = '" + escapeSql(coverUrl) + "'";
                } else {
                        sql = sql + ", mname = '" + escapedName + "', logoUrl = '" + escapeSql(coverUrl) + "'";
                }
        }
        if (sql != null) {
            // hasNewUpdate is only true when timeChanged is, so a statement always exists here for
            // upflag = 1 to join.
            if (hasNewUpdate) {
                sql = sql + ", upflag = 1";
            }
            // updateInfo.mangaId equals item.mid, because runCheck calls this only for matching
            // ids.
            sql = sql + " WHERE mid = " + updateInfo.mangaId;
        }

        if (sql != null) {
            // A failed execute leaves hasUpdates as it was, while the item keeps its in-memory
            // changes.
            if (historyTable.execute(sql)) {
                hasUpdates = true;
            }
        }
        return item;
    }

    final void runCheck(int[] favList, boolean progressive) {
        int lower;
        int batchEnd;
        int i;
        HashMap updateMap;
        int[] subRange;
        int nonDispCount;
        // A null or empty id list, a failed open or an empty shelf ends the check without any
        // listener call.
        if (favList != null && favList.length > 0) {
            ApiClient client = new ApiClient();
            HistoryTable2 historyTable = new HistoryTable2();
            if (historyTable.open(context)) {
                HistoryItem[] itemArray = historyTable.getShelf();
                if (itemArray != null && itemArray.length > 0) {
                    // the ids are queried in batches of 50
                    batchCount = (favList.length - 1) / 50 + 1;
                    for (i = 0; i < batchCount;
                         ++i) {
                        // Cancellation is checked only in progressive mode; once the task is
                        // cancelled, the remaining iterations do no work.
                        if (!progressive || task == null || !task.isCancelled()) {
                            lower = 50 * i;
                            batchEnd = Math.min(50, favList.length - lower);
                            subRange = new int[batchEnd];
                            for (nonDispCount = 0; nonDispCount < batchEnd;
                                 ++nonDispCount) {
                                subRange[nonDispCount] = favList[lower + nonDispCount];
                            }
                            // A null answer is retried once; a second null leaves this batch with
                            // an empty map.
                            MangaListResult lstIdStr = client.getSimpleInfo(subRange);
                            if(lstIdStr == null){
                                lstIdStr = client.getSimpleInfo(subRange);
                            }

                            updateMap = new HashMap();
                            // Each shelf item is matched against this batch's answers by mid, and
                            // the first match wins; shelf items whose mid is not in the batch stay
                            // untouched.
                            if (lstIdStr != null && lstIdStr.returnCode == 0 && lstIdStr.items.length > 0) {
                                ++updateCount;
                                HistoryItem[] updateResult = itemArray;
                                batchEnd = itemArray.length;
                                nonDispCount = 0;
                                for (; nonDispCount < batchEnd; ++nonDispCount) {
                                    HistoryItem item = updateResult[nonDispCount];
                                    ChapterUpdateItem[] listsimpleinfo = lstIdStr.items;
                                    int infoCount = lstIdStr.items.length;
                                    for (int offset = 0; offset < infoCount; ++offset) {
                                        ChapterUpdateItem updateItem = listsimpleinfo[offset];
                                        if (updateItem.mangaId == item.mid) {
                                            HistoryItem updatedItem = applyUpdate(historyTable, item, updateItem);
                                            updateMap.put(updatedItem.mid, updatedItem);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The map goes out for every processed batch, even when empty;
                            // UpdateTask drops empty maps, while the synchronous listener receives
                            // them.
                            if (progressive) {
                                if (task != null) {
                                    task.publishResult(updateMap);
                                }
                            } else if (listener != null) {
                                listener.onResult(updateMap);
                            }
                        }
                    }
                    historyTable.close();
                } else {
                    historyTable.close();
                }
            }
        }
    }

    public final void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Same as checkUpdate with synchro true.
     */
    @Deprecated
    public final void checkUpdateNow(int[] favId) {
        this.checkUpdate(favId, true);
    }

    /**
     * With synchro true, the check runs on the calling thread between onStart and onFinish. With
     * false, each call runs a new UpdateTask, the one that cancelCheck cancels.
     */
    public final void checkUpdate(int[] favId, boolean synchro) {
        // The synchronous path passes each batch map to listener.onResult, then calls onFinish
        // with the counters.
        if (synchro) {
            if (listener != null) {
                listener.onStart();
            }
            this.runCheck(favId, false);
            if (listener != null) {
                listener.onFinish(batchCount, updateCount, hasUpdates);
            }
        } else {
            // Each asynchronous call replaces task, so an earlier task can no longer be reached
            // through cancelCheck.
            task = new UpdateTask(this);
            task.executeCompat(new int[][]{favId});
        }
    }

    public final boolean cancelCheck() {
        boolean result;
        // Returns false when no asynchronous check was started; otherwise whatever
        // task.cancel(true) reports.
        if (task != null) {
            result = task.cancel(true);
        }else {
            result = false;
        }
        return result;
    }
}
