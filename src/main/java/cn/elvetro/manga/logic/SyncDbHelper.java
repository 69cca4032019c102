/*
 * Opens syncinfo.db at schema version 1 and creates the sync table when the database file is first
 * created.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SyncDbHelper extends SQLiteOpenHelper
{
  /**
   * Static, so onCreate uses the name passed to the most recently constructed helper.
   */
  private static String tableName = null;

  public SyncDbHelper(Context context, String tableName)
  {
    super(context, "syncinfo.db", null, 1);
    SyncDbHelper.tableName = tableName;
  }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // Creates seven columns in this order. SyncInfoDao reads them by position 0 to 6 and requires
    // exactly 7. id and updatetime fill themselves on insert, and a failure here is swallowed.
    String sql = "create table if not exists " + tableName + " ( id integer PRIMARY KEY autoincrement, uid integer not null, mid integer not null, cid integer not null, picidx integer not null default(0), action integer not null, updatetime timestamp not null default(datetime('now', 'localtime')))";
    try
    {
      database.execSQL(sql);
      return;
    }
    catch (SQLException e)
    {
    }
  }

  @Override
  public final void onOpen(SQLiteDatabase database)
  {
    super.onOpen(database);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
  }
}
