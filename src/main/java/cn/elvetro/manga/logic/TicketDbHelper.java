/*
 * Opens the local ticket database at schema version 3, creating the show and ticket tables on
 * first use and rebuilding the ticket table on upgrade while keeping its core columns.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class TicketDbHelper extends SQLiteOpenHelper {
    private String umCreateComicShowSql = "CREATE TABLE IF NOT EXISTS comic_show ( id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(64)  NOT NULL, logo VARCHAR(256) NOT NULL, start_time TIMESTAMP NOT NULL, end_time TIMESTAMP NOT NULL, update_status INTEGER NOT NULL, address VACHAR(128) NOT NULL, subway VACHAR(128) NOT NULL, bus VACHAR(128) NOT NULL,poster_back VACHAR(256) NOT NULL, poster_fore VACHAR(256) NOT NULL )";
    private String umCreateTicketSql = "CREATE TABLE IF NOT EXISTS ticket ( id INTEGER NOT NULL,code VARCHAR(64) NOT NULL, user_id INTEGER NOT NULL, cs_id INTEGER NOT NULL, order_id INTEGER NOT NULL, buy_time TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), use_time TIMESTAMP NOT NULL, pay_status INTEGER NOT NULL, use_status INTEGER NOT NULL, start_time TIMESTAMP, end_time TIMESTAMP, extra VACHAR(128), primary key (id , cs_id ))";

    public TicketDbHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases.
        super(context, "ticket.db", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // An SQLException is caught and ignored; if the first statement fails, the ticket table
        // isn't created.
        try {
            database.execSQL(this.umCreateComicShowSql);
            database.execSQL(this.umCreateTicketSql);
            return;
        } catch (SQLException e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        // Only real upgrades continue; an equal or lower version leaves the schema as it is.
        if (oldVersion >= newVersion) {
            return;
        }
        // Recreate the ticket table and copy the old rows over
        String query1 = "ticket_temp";
        // Renaming first frees the name, so the IF NOT EXISTS create below builds the new table
        // instead of skipping it.
        String query2 = new StringBuilder("ALTER TABLE ticket RENAME TO ").append(query1).toString();
        // Copies nine columns; start_time, end_time and extra are left NULL, which their
        // definitions allow. Rows that share an (id, cs_id) pair would break the new primary key
        // and make the insert fail.
        String query3 = new StringBuilder("INSERT INTO ticket ( id , code , user_id , cs_id , order_id , buy_time , use_time , pay_status , use_status )  SELECT id , code , user_id , cs_id , order_id , buy_time , use_time , pay_status , use_status FROM ").append(query1).toString();
        String query4 = new StringBuilder("DROP TABLE ").append(query1).toString();
        // Any SQLiteException ends the transaction without setTransactionSuccessful, so all four
        // steps roll back and the old table stays.
        database.beginTransaction();
        try {
            database.execSQL(query2);
            database.execSQL(this.umCreateTicketSql);
            database.execSQL(query3);
            database.execSQL(query4);
            database.setTransactionSuccessful();
            return;
        } catch (SQLiteException e) {
        } finally {
            database.endTransaction();
        }
    }
}
