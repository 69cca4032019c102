/*
 * Gives process-wide access to tbl_download_info, which has one row per (mid, cid) chapter.
 * Callers pair open and close: open counts references and opens the shared helper, and every other
 * method uses the database field that open set, so open must come first. Queries build
 * DownloadInfo objects only from full 12-column cursors and return null rather than an empty
 * array. Updates and deletes return true only when at least one row matched. All methods except
 * getDatabase and existsForMid are synchronized on the single instance, so those calls from
 * several threads run one at a time.
 */
package cn.elvetro.manga.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class DownloadInfoDao {
    /**
     * Static and shared; the first open creates it, and close drops it when the reference count
     * falls back to zero.
     */
    private static DownloadDbHelper dbHelper;
    private static DownloadInfoDao instance = new DownloadInfoDao();
    private SQLiteDatabase database;
    /**
     * Number of open calls not yet balanced by close.
     */
    private int refCount;

    private DownloadInfoDao() {
        database = null;
        refCount = 0;
    }

    public static DownloadInfoDao getInstance() {
        return instance;
    }

    /**
     * A cursor counts only when it has rows and all 12 columns of the current schema, so a table
     * without restype gives null results instead of wrong indexes.
     */
    private static boolean isValidCursor(Cursor cursor) {
        return cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() == 12;
    }

    public final synchronized DownloadInfo findInfo(int mid, int cid) {
        DownloadInfo downloadinfo;
        // The where clause is built from the two ints. Matching the primary key gives at most one
        // row, and a missing row gives null.
        Cursor cursor = database.query("tbl_download_info", null, (new StringBuilder("mid=")).append(mid).append(" and cid=").append(cid).toString(), null, null, null, null);
        if (isValidCursor(cursor)) {
            cursor.moveToFirst();
            downloadinfo = new DownloadInfo(this, cursor);
        } else {
            downloadinfo = null;
        }
        if (cursor != null)
            cursor.close();

        return downloadinfo;
    }

    /**
     * Sets status 4 on every row whose status is not 3. A nonzero mid limits this to that manga,
     * and mid 0 covers all mangas. Returns true when any row matched.
     */
    public final synchronized boolean pauseDownloads(int mid) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("status", Integer.valueOf(4));
        String where;
        if (mid != 0) {
            where = (new StringBuilder("status != ")).append(3).append(" and mid=").append(mid).toString();
        } else {
            where = (new StringBuilder("status != ")).append(3).toString();
        }
        return database.update("tbl_download_info", contentvalues, where, null) != 0;
    }

    /**
     * The first two arguments select the row as mid and cid, and the third becomes its status;
     * returns false when no such row exists.
     */
    public final synchronized boolean updateStatus(int i, int j, int k) {
        boolean flag;
        ContentValues contentvalues;
        flag = false;
        contentvalues = new ContentValues();
        contentvalues.put("status", Integer.valueOf(k));
        i = database.update("tbl_download_info", contentvalues, (new StringBuilder("mid=")).append(i).append(" and cid=").append(j).toString(), null);
        if (i != 0)
        {
            flag = true;
        }
        return flag;
    }

    /**
     * Parameter order puts total before pos. Null names or path are left out so those columns stay
     * NULL, which keeps a row without relapath in queryNoRelaPath results. addtime and packcrc
     * take their column defaults. A second insert for the same mid and cid violates the primary
     * key, insert reports -1 and this returns false.
     */
    public final synchronized boolean insertInfo(int mid, int cid, int total, int pos, int status, String mangaName, String chapterName, int cate, String relaPath, int resType) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("mid", Integer.valueOf(mid));
        contentvalues.put("cid", Integer.valueOf(cid));
        contentvalues.put("pos", Integer.valueOf(pos));
        contentvalues.put("total", Integer.valueOf(total));
        contentvalues.put("status", Integer.valueOf(status));
        contentvalues.put("cate", Integer.valueOf(cate));
        contentvalues.put("restype", Integer.valueOf(resType));
        if (relaPath != null) {
            contentvalues.put("relapath", relaPath);
        }

        if (mangaName != null) {
            contentvalues.put("mname", mangaName);
        }
        if (chapterName != null) {
            contentvalues.put("cname", chapterName);
        }
        return database.insert("tbl_download_info", null, contentvalues) != -1L;
    }

    /**
     * Writes pos, total and cate for one chapter; a null relaPath leaves the stored path as it is
     * instead of clearing it.
     */
    public final synchronized boolean updateProgress(int mid, int cid, long pos, long total, int cate, String relaPath) {
        ContentValues contentvalues;
        boolean flag;
        contentvalues = new ContentValues();
        contentvalues.put("pos", Long.valueOf(pos));
        contentvalues.put("total", Long.valueOf(total));
        contentvalues.put("cate", Integer.valueOf(cate));
        if (relaPath != null) {
            contentvalues.put("relapath", relaPath);
        }
        flag = false;


        int result = database.update("tbl_download_info", contentvalues, (new StringBuilder("mid=")).append(mid).append(" and cid=").append(cid).toString(), null);
        if (result != 0)
            flag = true;

        return flag;
    }

    /**
     * A null path returns false without touching the database.
     */
    public final synchronized boolean updateRelaPath(int mid, int cid, String relaPath) {
        boolean flag = false;
        if(relaPath != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("relapath", relaPath);
            int result = database.update("tbl_download_info", contentvalues, (new StringBuilder("mid=")).append(mid).append(" and cid=").append(cid).toString(), null);
            if(result != 0)
                flag = true;
        }
        return flag;
    }

    /**
     * Only mid is matched, so every chapter row of that manga gets the new name.
     */
    public final synchronized boolean updateMangaName(int mid, String mangaName) {
        boolean flag = false;
        if(mangaName != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("mname", mangaName);
            int result = database.update("tbl_download_info", contentvalues, (new StringBuilder("mid=")).append(mid).toString(), null);
            if(result != 0)
                flag = true;
        }
        return flag;
    }

    /**
     * Only the first outstanding open creates the helper and opens the database. Later calls only
     * count and return true while the database is open; otherwise they try opening it again.
     */
    public final synchronized boolean open(Context context) {
        boolean result = true;
        // Already open: only the count grows, and the existing connection is reused.
        if (refCount != 0 && database != null) {
            refCount = refCount + 1;
        } else {
            if (dbHelper == null) {
                dbHelper = new DownloadDbHelper(context, "tbl_download_info");
            }

            try {
                database = dbHelper.getWritableDatabase();
                if (database == null) {
                    result = false;
                }
            } catch (SQLException e) {
                database = null;
                result = false;
            }
            // the reference is counted even when opening failed
            refCount = refCount + 1;
        }
        return result;
    }

    /**
     * sort is a raw ORDER BY clause and must not be null; an empty string selects the default
     * order below.
     */
    public final synchronized DownloadInfo[] queryAll(String sort) {
        Cursor cursor;
        DownloadInfo[] downloadinfo;
        String orderBy;
        orderBy = sort;

        if(sort.equals("")) {
            // cid >> 16 sorts by the high 16 bits first and then by the full cid, so 0x0FFFF
            // (group 0) comes before 0x10001 and 0x10002 (group 1), in that order.
            orderBy = "cid >> 16 ASC, cid ASC";
        }

        cursor = database.query("tbl_download_info", null, null, null, null, null, orderBy);
        if(!isValidCursor(cursor)) {
            downloadinfo = null;
        } else {
            // The array length comes from getCount, and the loop fills one element per row in
            // cursor order.
            downloadinfo = new DownloadInfo[cursor.getCount()];
            int i = 0;
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                downloadinfo[i] = new DownloadInfo(this, cursor);
                i++;
            }
        }

        if (cursor != null)
            cursor.close();

        return downloadinfo;
    }

    /**
     * Returns whatever open last set, which is null before the first open.
     */
    public final SQLiteDatabase getDatabase() {
        return database;
    }

    public final synchronized DownloadInfo[] queryByStatus(int i) {
        Cursor cursor;
        DownloadInfo[] downloadinfo;

        // Only rows with exactly this status, oldest addtime first.
        cursor = database.query("tbl_download_info", null, (new StringBuilder("status=")).append(i).toString(), null, null, null, "addtime asc");
        if(!isValidCursor(cursor)) {
            downloadinfo = null;
        } else {
            downloadinfo = new DownloadInfo[cursor.getCount()];
            int k = 0;
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                downloadinfo[k] = new DownloadInfo(this, cursor);
                k++;
            }
        }
        if (cursor != null)
            cursor.close();

        return downloadinfo;

    }

    public final synchronized DownloadInfo[] queryByMidAndStatus(int mid, int status) {

        // Both values must match; rows come oldest addtime first, and the result is null when none
        // match.
        Cursor cursor = database.query("tbl_download_info", null, "mid=" + mid + " and status=" + status, null, null, null, "addtime asc");
        DownloadInfo[] downloadinfo;
        if (!isValidCursor(cursor)) {
            downloadinfo = null;
        } else {
            downloadinfo = new DownloadInfo[cursor.getCount()];
            int index = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                downloadinfo[index] = new DownloadInfo(this, cursor);
                index++;
            }
        }

        if (cursor != null)
            cursor.close();
        return downloadinfo;
    }

    /**
     * Calls at count zero leave the count at zero. When the last reference goes, the helper is
     * closed and dropped, so the next open builds a new one.
     */
    public final synchronized void close() {
        if (refCount != 0) {
            refCount = refCount - 1;
        }
        if (refCount == 0 && dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Removes one chapter row; returns false when nothing matched.
     */
    public final synchronized boolean deleteInfo(int mid, int cid) {
        boolean flag = false;
        int result = database.delete("tbl_download_info", (new StringBuilder("mid=")).append(mid).append(" and cid=").append(cid).toString(), null);
        if(result != 0)
            flag = true;

        return flag;
    }

    public final synchronized DownloadInfo[] queryByMid(int mid) {

        Cursor cursor;
        DownloadInfo[] downloadinfo;

        String groupBy;
        // min(abs(status - 3), 1) is 0 for status 3 and 1 for any other status, so descending
        // order lists rows not at status 3 first: status 4 gives 1, status 3 gives 0. Within each
        // part, the cid >> 16 then cid order of queryAll applies.
        groupBy = (new StringBuilder()).append(String.format("min(abs(%s-3), 1) desc, ", "status"))
                .append("cid >> 16 ASC, cid ASC").toString();
        cursor = database.query("tbl_download_info", null, (new StringBuilder("mid=")).append(mid).toString(), null, null, null, groupBy);
        if(!isValidCursor(cursor)) {
            downloadinfo = null;
        } else {
            downloadinfo = new DownloadInfo[cursor.getCount()];
            int i = 0;
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                downloadinfo[i] = new DownloadInfo(this, cursor);
                i++;
            }

        }
        if (cursor != null)
            cursor.close();

        return downloadinfo;
    }

    /**
     * Removes every chapter of the manga; returns false when it had none.
     */
    public final synchronized boolean deleteByMid(int mid) {

        boolean result = true;
        if(database.delete("tbl_download_info", (new StringBuilder("mid=")).append(mid).toString(), null) == 0)
            result = false;

        return result;

    }

    public final synchronized DownloadInfo[] queryDownloaded() {
        Cursor cursor;
        DownloadInfo[] downloadinfo;

        // Rows that have a stored relapath, in the table's natural order.
        cursor = database.query("tbl_download_info", null, "relapath is not null", null, null, null, null);
        if(!isValidCursor(cursor)) {
            downloadinfo = null;
        } else {
            downloadinfo = new DownloadInfo[cursor.getCount()];
            int i = 0;
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                downloadinfo[i] = new DownloadInfo(this, cursor);
                i++;
            }
        }
        if (cursor != null)
            cursor.close();

        return downloadinfo;
    }

    /**
     * Fetches only the cid column and binds mid as a parameter; returns true when the manga has at
     * least one row.
     */
    public final boolean existsForMid(int mid) {
        boolean result;
        String columns[] = { "cid"};
        String params[] = { Integer.toString(mid) };
        Cursor cursor = database.query("tbl_download_info", columns, "mid = ?", params, null, null, null);
        result = cursor != null && cursor.getCount() > 0;

        cursor.close();
        return result;
    }

    public final synchronized DownloadInfo[] queryNoRelaPath() {
        Cursor cursor;
        DownloadInfo[] downloadinfo;

        // Complement of queryDownloaded: rows whose relapath is NULL.
        cursor = database.query("tbl_download_info", null, "relapath is null ", null, null, null, null);
        if(!isValidCursor(cursor)) {
            downloadinfo = null;
        } else {
            downloadinfo = new DownloadInfo[cursor.getCount()];
            int i = 0;
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                downloadinfo[i] = new DownloadInfo(this, cursor);
                i++;
            }
        }
        if (cursor != null)
            cursor.close();

        return downloadinfo;
    }

    public final synchronized int countGroups() {

        int result = 0;
        // Grouping by mid gives one cursor row per distinct mid, so the count is the number of
        // mangas in the table; it is 0 when the query returns no cursor.
        Cursor cursor = database.query("tbl_download_info", null, null, null, "mid", null, null);

        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }

        return result;

    }
}
