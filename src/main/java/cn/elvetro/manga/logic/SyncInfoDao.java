/*
 * Reads and writes progress rows in tbl_sync, each identified by mid and uid, through a
 * SyncDbHelper. open must succeed before any other call, because it creates the helper and obtains
 * the writable database; close releases the helper. Rows come back as SyncRecord objects built
 * from the seven columns in table order. Callers can group writes with beginTransaction,
 * setTransactionSuccessful and endTransaction.
 */
package cn.elvetro.manga.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SyncInfoDao
{
  private SQLiteDatabase db = null;
  private Context context = null;
  private SyncDbHelper helper = null;

  public final SyncRecord getRecord(int mid, int uid)
  {
    SyncRecord record = null;
    // Uses db without a null check, so it requires a successful open. Only the first matching row
    // is returned, or null when none match.
    Cursor cursor = this.db.query("tbl_sync", null, "mid = " + mid + " and uid = " + uid, null, null, null, null);
    if ((cursor != null) && (cursor.getCount() > 0))
    {
      cursor.moveToFirst();
      record = new SyncRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6));
    }
    if (cursor != null)
      cursor.close();
    return record;
  }

  public final void close()
  {
    if (this.helper != null)
    {
      this.helper.close();
      this.helper = null;
    }
  }

  public final boolean updateProgress(int uid, int mid, int cid, int picIdx)
  {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date now = new Date(System.currentTimeMillis());
    boolean result = true;
    // updatetime is written as local time in yyyy-MM-dd HH:mm:ss form, the same form that the
    // column's default produces.
    String sql = "UPDATE tbl_sync SET cid = " + cid + " , picidx = " + picIdx + ", updatetime = '" + dateFormat.format(now) + "' WHERE mid = " + mid + " and uid = " + uid;
    try
    {
      // Returns true even when no row matches mid and uid; it returns false only when execSQL
      // throws.
      this.db.execSQL(sql);
      return result;
    }
    catch (SQLException e)
    {
      result = false;
    }
    return result;
  }

  public final boolean insert(int uid, int mid, int cid, int picIdx, int action)
  {
    boolean result = false;
    if (this.db != null)
    {
      // id and updatetime are left to the table defaults. Returns false when the database is not
      // open or the insert fails.
      ContentValues values = new ContentValues();
      values.put("uid", Integer.valueOf(uid));
      values.put("mid", Integer.valueOf(mid));
      values.put("cid", Integer.valueOf(cid));
      values.put("picidx", Integer.valueOf(picIdx));
      values.put("action", Integer.valueOf(action));
      if (this.db.insert("tbl_sync", null, values) != -1L)
        result = true;
    }
    return result;
  }

  public final boolean open(Context context)
  {
    boolean result = false;
    if (context != null)
    {
      this.context = context;
      this.helper = new SyncDbHelper(this.context, "tbl_sync");
      if (this.helper != null)
        try
        {
          // When the file is new, getWritableDatabase creates the table through
          // SyncDbHelper.onCreate. An SQLException leaves db null and the method returns false.
          this.db = this.helper.getWritableDatabase();
          if (this.db != null)
            result = true;
        }
        catch (SQLException e)
        {
          this.db = null;
        }
    }
    return result;
  }

  public final boolean delete(int[] ids)
  {
    boolean deleted = false;
    if ((ids.length > 0) && (this.db != null))
    {
      int index = 0;
      // Deletes in batches of up to 50 ids per statement.
      for (int batch = 0; batch <= (ids.length - 1) / 50; batch++)
      {
        String where = "";
        // Example: 120 ids give batches 0 to 2 with 50, 50 and 20 ids. Each WHERE clause looks
        // like "id = 4 or id = 9", and index carries over across batches.
        for (int n = 0; n < 50; n++)
        {
          if (n > 0)
            where = where + " or ";
          where = where + "id = " + ids[index];
          index++;
          if (index >= ids.length)
            break;
        }
        // Returns true if any batch removed at least one row. An empty array returns false without
        // touching the database.
        if (this.db.delete("tbl_sync", where, null) != 0)
          deleted = true;
      }
    }
    return deleted;
  }

  public final SyncRecord[] getAllRecords()
  {
    SyncRecord[] records = null;
    // Rows come oldest updatetime first.
    Cursor cursor = this.db.query("tbl_sync", null, null, null, null, null, "updatetime asc");
    boolean hasRows = false;
    if (cursor != null)
    {
      int count = cursor.getCount();
      hasRows = false;
      if (count > 0)
      {
        int columnCount = cursor.getColumnCount();
        hasRows = false;
        // Returns null, not an empty array, when there are no rows or the column count is not 7.
        if (columnCount == 7)
          hasRows = true;
      }
    }
    if (hasRows)
    {
      records = new SyncRecord[cursor.getCount()];
      cursor.moveToFirst();
      int index = 0;
      while (!cursor.isAfterLast())
      {
        records[index] = new SyncRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6));
        cursor.moveToNext();
        index++;
      }
    }
    if (cursor != null)
      cursor.close();
    return records;
  }

  /**
   * These three wrap the database's transaction calls. endTransaction commits only if
   * setTransactionSuccessful ran after beginTransaction; otherwise it rolls back.
   */
  public final void beginTransaction()
  {
    if (this.db != null)
      this.db.beginTransaction();
  }

  public final void setTransactionSuccessful()
  {
    if (this.db != null)
      this.db.setTransactionSuccessful();
  }

  public final void endTransaction()
  {
    if (this.db != null)
      this.db.endTransaction();
  }
}
