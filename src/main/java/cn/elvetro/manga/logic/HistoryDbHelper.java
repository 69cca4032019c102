/*
 * Opens the history database at schema version 3 and creates or migrates one history table. On
 * upgrade the old table is renamed, a fresh one is created and the old rows are copied across.
 * Each row's read mode, last update chapter and update flag are then pulled from AppPreferences
 * and ChapterStateStore, written into the table and cleared from preferences. The table name is
 * static and every constructor call overwrites it, so onUpgrade uses the name given to the latest
 * instance.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDbHelper extends SQLiteOpenHelper {
	private static String tableName;
	private String createSql = "";
	private Context context;
	
	//利用父类的构造器
    public HistoryDbHelper(Context context, String tableName2) {
        super(context, "history.db", null, 3);
        this.context = context;
        tableName = tableName2;
        // Thirteen columns in this order. HistoryTable reads them by index 0 to 12 and rejects any
        // cursor with a different column count, so adding or reordering columns breaks every
        // reader.
        createSql = "CREATE TABLE IF NOT EXISTS "
            + tableName
            + " (mid INTEGER NOT NULL PRIMARY KEY, "
            + "mname VARCHAR(32)  NOT NULL, "
            + "cid INTEGER  NOT NULL, "
            + "cname VARCHAR(32)  NOT NULL, "
            + "clipid INTEGER  DEFAULT '0' NOT NULL,"
            + "logoUrl VARCHAR(256) NOT NULL,"
            + "cate INTEGER  DEFAULT '0' NOT NULL, "
            + "readmode INTEGER  DEFAULT '0' NOT NULL, "
            + "readtime TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), "
            + "sorttime TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), "
            + "lastuptime TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), "
            + "lastupcid INTEGER  DEFAULT '0' NOT NULL,"
            + "upflag INTEGER  DEFAULT '0' NOT NULL"
            + ")";
    }
      
    @Override
    public final void onCreate(SQLiteDatabase db) {
    	try { 
    		db.execSQL(createSql);
        } catch(SQLException e) { 
        }
    }

	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);	
	}

	@Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	if (oldVersion == newVersion) return;
    	
    	// Renaming instead of dropping keeps the old rows readable as temp_t1 while the new table
    	// is built.
    	String rename_sql = "ALTER TABLE " + tableName + " RENAME TO temp_t1";
    	try { 
            db.execSQL(rename_sql);
            db.execSQL(createSql);
            if (oldVersion == 2 && newVersion == 3) {
           		// Version 2 rows keep their cate, the old lasttime column becomes readtime, and
           		// the remaining columns take their defaults.
           		db.execSQL("insert into " + tableName + " ( mid, mname, cid, cname, clipid, logoUrl, cate, readtime ) select mid, mname, cid, cname, clipid, logoUrl, cate, lasttime from temp_t1");
            } else if (oldVersion == 1 && newVersion == 3){	
                String insertv1 = "insert into " + tableName + " ( mid, mname, cid, cname, clipid, logoUrl, readtime ) select mid, mname, cid, cname, clipid, logoUrl, lasttime from temp_t1";
                // Version 1 had no cate, so it is derived from cname: a named chapter means
                // history plus shelf (1<<16|1 = 65537), and an empty one means shelf only (65536).
                String updateFlag1 = 
                	"UPDATE " + tableName + " SET cate =  (1 << 16 | 1) "
               		+ " WHERE cname !='' ";
                String updateFlag2 = 
                        "UPDATE " + tableName + " SET cate =  (1 << 16 | 0) "
                        + " WHERE cname ='' ";
                db.execSQL(insertv1);
                db.execSQL(updateFlag1);
                db.execSQL(updateFlag2);
            }
            
            // move per-manga read mode and update state into the table
            Cursor cursor = db.query(tableName, null, null, null, null, null, null);
            MigrationRow[] history = null;
            if (cursor != null) {
                history = new MigrationRow[cursor.getCount()];
                ChapterStateStore.getInstance().setContext(this.context);
                cursor.moveToFirst();
                // One MigrationRow per row, keyed by the mid in column 0. An empty table gives a
                // zero-length array, so no updates run.
                for(int i=0; !cursor.isAfterLast(); i++)
                {
                    history[i] = new MigrationRow(this, cursor.getInt(0));	                	
                    history[i].readMode = AppPreferences.getInstance().getReadMode(this.context, history[i].mid);	               
                    history[i].upFlag = ChapterStateStore.getInstance().isMarked(history[i].mid);
                    history[i].lastUpCid = ChapterStateStore.getInstance().getStoredValue(history[i].mid);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            
            if (history != null) {
                int[] mids = new int[history.length];
                // Runs inside the transaction SQLiteOpenHelper wraps around onUpgrade, so an
                // SQLException here also undoes the rename and copy.
                db.beginTransaction();
                int i = 0;
                for(MigrationRow hi : history) {
                    mids[i++] =  hi.mid;  
                    //readmode >> 16 =>  0:auto, 1:character/journal, 2:  new.character new.journal 
                    //readmode & 1:0,1,2,3         
                    String updateRM = "UPDATE " + tableName + " SET readmode = " + hi.readMode
                            + ", lastupcid = " + hi.lastUpCid + ", upflag = " + (hi.upFlag ? 1 : 0)
                            + ", lastuptime = '0' "
                            + " WHERE mid = " + hi.mid;
                    db.execSQL(updateRM);
                }
                // Preferences are cleared only after every UPDATE has run, so a failure in the
                // loop leaves them in place.
                AppPreferences.getInstance().clearReadModeExtras(this.context, mids);
                AppPreferences.getInstance().clearReadModes(this.context, mids);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch(SQLException e) { 
            // Rethrown so that SQLiteOpenHelper does not record version 3 over a half-migrated
            // table.
            throw e;
        }
	}
}
