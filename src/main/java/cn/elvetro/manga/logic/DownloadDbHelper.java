/*
 * Creates and migrates the download table in downloadinfo.db at schema version 3. The table name
 * given to the constructor goes into a static field, so the most recently built helper decides the
 * name that onCreate and onUpgrade use. SQL errors in both methods are swallowed, and the schema
 * then stays as it was.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	private static String tableName;

	public DownloadDbHelper(Context context, String tbName) {
		super(context, "downloadinfo.db", null, DB_VER);
		tableName = tbName;
	}

	/**
	 * mid and cid form the primary key, so each chapter has exactly one row, and addtime defaults
	 * to local time at insert. This column order fixes the cursor indexes that DownloadInfo reads.
	 */
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		String s = (new StringBuilder()).append("create table if not exists ")
				.append(tableName)
				.toString()
				+ " ( mid integer not null, cid integer not null, pos integer not null default(0), "
				+ "total integer not null, mname varchar(32 ), cname varchar(256), status integer not null, addtime timestamp not null default(datetime('now', 'localtime')), cate integer not null default(0), relapath varchar(260), packcrc integer not null default(0), "
				+ "restype integer not null default(0), primary key(mid,cid))";
		try {
			sqlitedatabase.execSQL(s);
		} catch (SQLException sqlexception) {
		}
	}

	public final void onOpen(SQLiteDatabase sqlitedatabase) {
		super.onOpen(sqlitedatabase);
	}

	/**
	 * Only upgrades to version 3 are handled. From 1 this adds cate, relapath and packcrc, then
	 * restype; from 2 it adds restype. A failing ALTER is swallowed and skips the rest of its block.
	 */
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		String s;
		String s1;
		String s2;
		if (j == 3) {
			System.out.println("newVersion = 3");
			if (i == 1) {
				System.out.println("oldVersion = 1");
				s = "ALTER TABLE "
						+ tableName
						+ " ADD COLUMN cate INTEGER  DEFAULT '0' NOT NULL ";
				s1 = (new StringBuilder())
						.append("ALTER TABLE ")
						.append(tableName)
						.toString()
						+ " ADD COLUMN relapath varchar(260)";
				s2 = (new StringBuilder())
						.append("ALTER TABLE ")
						.append(tableName)
						.toString()
						+ " ADD COLUMN packcrc  INTEGER  DEFAULT '0' NOT NULL ";

				try {
					sqlitedatabase.execSQL(s);
					sqlitedatabase.execSQL(s1);
					sqlitedatabase.execSQL(s2);
				} catch (SQLException sqlexception1) {
				}

			}
			// Version 1 also enters this block, so it gets restype after the first three added
			// columns, which matches the column order onCreate builds.
			if (i == 1 || i == 2) {
				System.out.println("oldVersion = 2");
				s = "ALTER TABLE "
						+ tableName
						+ " ADD COLUMN restype INTEGER  DEFAULT '0' NOT NULL ";

				try {
					sqlitedatabase.execSQL(s);
				} catch (SQLException sqlexception) {
				}
			}
		}

	}

	/**
	 * Raising this without a matching branch in onUpgrade leaves existing tables as they are, and
	 * DownloadInfoDao rejects any cursor that does not have 12 columns.
	 */
	private static final int DB_VER = 3;
}
