/*
 * Opens "bookmark.db" at schema version 1 and creates the bookmark table the first time the
 * database is created. The table name is the one passed to the most recent constructor call. The
 * composite primary key (mid, cid, pid, cindex) lets one manga hold many bookmarks but rejects an
 * exact duplicate.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BookmarkDbHelper extends SQLiteOpenHelper {
	/**
	 * Static; the constructor sets it before onCreate reads it when the database is first opened.
	 */
	private static String tableName;

	@Override
	public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
		String s = "create table if not exists " + BookmarkDbHelper.tableName
				+ " ( mid integer not null, cid integer not null, pid integer not null default(0), cindex integer not null, mname varchar(32), cname varchar(256), primary key(mid,cid,pid,cindex))";
		try {
			// A failure to create the table is swallowed here, so the error only shows up later,
			// when queries run against the missing table.
			sqLiteDatabase.execSQL(s);
		} catch (SQLException ex) {
		}
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase sqLiteDatabase,
			final int n, final int n2) {
    }

	@Override
	public final void onOpen(final SQLiteDatabase sqLiteDatabase) {
		super.onOpen(sqLiteDatabase);
	}

	public BookmarkDbHelper(final Context context, final String s) {
		super(context, "bookmark.db", null, 1);
		BookmarkDbHelper.tableName = s;
	}
}
