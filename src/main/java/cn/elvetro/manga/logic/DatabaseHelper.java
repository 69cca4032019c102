/*
 * Opens "local.db" at schema version 2 and creates, or upgrades, one reading-record table whose
 * name is given at construction. onCreate and the version 1 to 2 upgrade both run the same
 * createSql.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private String tableName;
    public String createSql;

    public DatabaseHelper(Context context, String tname) {
        super(context, "local.db", null, 2);
        this.tableName = tname;
        // lrtime defaults to the current local time in datetime() text form, so rows inserted
        // without it still get a timestamp.
        this.createSql = "CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (mname VARCHAR(256)  NOT NULL, cname VARCHAR(256)  NOT NULL, picid INTEGER  DEFAULT '0' NOT NULL, lrtime TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')) )";
    }


    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A failure to create the table is ignored, so the helper still reports the database as
        // created.
        try {
            sqLiteDatabase.execSQL(createSql);
        } catch (SQLException e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int curVersion) {

        // Only an upgrade from version 1 to 2 changes anything; any other version pair leaves the
        // schema as it is.
        if (curVersion > oldVersion) {
            switch (oldVersion) {
                case 1:
                    if (curVersion == 2) {
                        String tmpTable = tableName + "_temp";
                        String s1 = "ALTER TABLE " + tableName + " RENAME TO " + tmpTable;
                        String s2 = "INSERT INTO " + tableName + " ( mname , cname , picid )  SELECT mname , cname , picid FROM " + tmpTable;
                        String s3 = "DROP TABLE " + tmpTable;

                        // The table is renamed, recreated with lrtime, filled from the old copy
                        // and the copy dropped; copied rows take lrtime's default at migration
                        // time. Unless setTransactionSuccessful is reached, endTransaction rolls
                        // all four statements back.
                        sqLiteDatabase.beginTransaction();
                        try {
                            sqLiteDatabase.execSQL(s1);
                            sqLiteDatabase.execSQL(createSql);
                            sqLiteDatabase.execSQL(s2);
                            sqLiteDatabase.execSQL(s3);
                            sqLiteDatabase.setTransactionSuccessful();
                        } finally {
                            sqLiteDatabase.endTransaction();
                        }
                    }
            }
        }
    }
}
