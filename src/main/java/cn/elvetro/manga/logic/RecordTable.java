/*
 * Keeps reading progress in one table of local.db created through DatabaseHelper. open must
 * succeed before insert, update or either finder runs, since they all use the database field
 * directly. insert adds a row at picture 0, update rewrites a book's chapter, position and time,
 * and each finder copies the first matching row into a RecordEntry.
 */
package cn.elvetro.manga.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading records: book name, chapter name, picture position and last read time.
 */

public class RecordTable {
    protected String tableName = null;
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase database = null;
    /**
     * Uses the same pattern as SQLite's datetime text, so lrtime values from the column default
     * and from update sort the same way when ordered as text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public RecordTable(String tn) {
        this.tableName = tn;
    }

    /**
     * Four columns match the schema when every column is queried; callers then read by position as
     * mname, cname, picid and lrtime.
     */
    private static boolean isValidCursor(Cursor cursor) {
        return cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() == 4;
    }

    /**
     * If several rows share the name, only the first row returned is used, and the query gives no
     * order to choose which one. Returns null when no row matches.
     */
    public RecordEntry findByName(String name) {

        RecordEntry recordEntry = null;
        String[] selectionArgs = new String[]{name};
        Cursor cursor = database.query(tableName, null, "mname = ? ", selectionArgs, null, null, null);

        if (isValidCursor(cursor)) {
            recordEntry = new RecordEntry(this);
            cursor.moveToFirst();
            recordEntry.name = cursor.getString(0);
            recordEntry.chapterName = cursor.getString(1);
            recordEntry.picId = cursor.getInt(2);
            recordEntry.lastReadTime = cursor.getString(3);
        }

        if (cursor != null)
            cursor.close();

        return recordEntry;
    }

    /**
     * Closing the helper also closes its database, so open must be called again before any other
     * method is used.
     */
    public void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Each call builds a new helper. Returns false, with database set to null, if opening for
     * writing throws SQLException.
     */
    public boolean open(Context context) {
        boolean b = false;
        dbHelper = new DatabaseHelper(context, tableName);

        if (dbHelper != null) {
            try {
                database = dbHelper.getWritableDatabase();
                if (database != null) {
                    b = true;
                }
            } catch (SQLException e) {
                database = null;
            }
        }

        return b;
    }

    /**
     * Does not check for an existing row with the same name, and leaves lrtime to the column
     * default. SQLiteDatabase.insert returns -1 on failure.
     */
    public boolean insert(String mname, String cname) {
        boolean bRet = false;
        ContentValues values = new ContentValues();
        values.put("mname", mname);
        values.put("cname", cname);
        values.put("picid", 0);
        long id = database.insert(tableName, null, values);
        bRet = id != -1 ? true : false;
        return bRet;
    }

    /**
     * Updates the book's current chapter and reading position.
     */
    public final boolean update(String bookName, String chapterName, int pos) {
        ContentValues values = new ContentValues();
        values.put("cname", chapterName);
        values.put("picid", pos);
        values.put("lrtime", dateFormat.format(new Date()));

        String[] whereArgs = new String[]{bookName};

        // Returns true even when no row has this book name, because the count of updated rows is
        // not checked; only an SQLException gives false.
        boolean bret = true;

        try {
            database.update(tableName, values, "mname = ? ", whereArgs);
        } catch (SQLException e) {
            bret = false;
        }

        return bret;
    }

    /**
     * The prefix is followed by "%", so any "%" or "_" inside it also acts as a wildcard. Example:
     * prefix "abc" matches "abc" and "abc-2", and the row with the latest lrtime wins. Returns
     * null when none match.
     */
    public final RecordEntry findLatestByPrefix(String prefix) {
        RecordEntry recordEntry = null;
        String[] selectionArgs = {prefix + "%"};
        Cursor cursor = database.query(tableName, null, "mname like ?", selectionArgs, null, null, "lrtime desc", "1");

        if (isValidCursor(cursor)) {
            recordEntry = new RecordEntry(this);
            cursor.moveToFirst();
            recordEntry.name = cursor.getString(0);
            recordEntry.chapterName = cursor.getString(1);
            recordEntry.picId = cursor.getInt(2);
            recordEntry.lastReadTime = cursor.getString(3);
        }

        if (cursor != null) {
            cursor.close();
        }

        return recordEntry;
    }
}
