/*
 * Opens statcache.db at schema version 1 and creates the cache table whose name is given to the
 * constructor.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatCacheHelper extends SQLiteOpenHelper {
	/**
	 * Static, so the name passed to the most recent constructor is the one every instance's
	 * onCreate uses.
	 */
	private static String tableName;

	public StatCacheHelper(Context context, String tblName) {
		super(context, "statcache.db", null, 1);
		StatCacheHelper.tableName = tblName;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// The five columns, in order, are id, page, content, type and addtime, and addtime
		// defaults to the local time of the insert. StatManager.loadRecords accepts only rows with
		// exactly this column count.
		String sql = "create table if not exists " + tableName + " ( id integer not null primary key autoincrement, page varchar(32 ) not null, content varchar(2048), type integer not null default(0), addtime timestamp not null default(datetime('now', 'localtime')))";
		try {
			database.execSQL(sql);
		} catch (SQLException e) { }
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
