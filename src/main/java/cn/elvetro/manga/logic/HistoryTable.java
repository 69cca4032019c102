/*
 * Wraps one history table, opened through HistoryDbHelper, which serves as both a read history and
 * a shelf. Each row's cate is a bit set: bit 0 marks a read-history entry and bit 16 a shelf
 * entry. The readmode column packs a segment mode above bit 16 and a flag in bit 0. Paths that
 * clear a cate bit then call purgeEntry or purgeUnfavorited, which delete rows whose cate fell to
 * 0 unless DownloadInfoDao still lists the mid. open must succeed before any query or update,
 * because they all use the database it stores.
 */
package cn.elvetro.manga.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryTable {
	protected String tableName = null;
    private HistoryDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
	//必须
	private Context context = null;
	
	public HistoryTable(String tableName) {
		this.tableName = tableName;
	}
	
    /**
     * Requires a non-null cursor with at least one row and all 13 schema columns. Because of this,
     * every getter returns null, not an empty array, when nothing matches.
     */
    private static boolean isValidCursor(Cursor cursor)
    {
    	boolean bValid = cursor != null
    			&& cursor.getCount() > 0
    			&& cursor.getColumnCount() == 13;
    	return bValid;
    }
    
	// keeps the 50 most recently read entries, then purges rows left with cate 0
	private boolean trimReadHistory(int mid)
	{
		String sysDate = null;
		
		// LIMIT "50, 1" means offset 50, count 1: the 51st newest history row. With 51 or more
		// history rows, its readtime (column 8) becomes the cut-off; with 50 or fewer, no row
		// comes back and nothing is trimmed.
		Cursor cursor = database.query(tableName, null, "cate & 1 = 1", null, null, null, "readtime desc", String.format("%d, 1", 50));  
		if (isValidCursor(cursor))
		{
			cursor.moveToFirst();
			sysDate = cursor.getString(8);
		}
		
		if (cursor != null)  
            cursor.close();
		
		boolean bTrim = false;
		if (sysDate != null)
		{
			 // Clears bit 0 at or before the cut-off but keeps bit 16, so shelf rows stay on the
			 // shelf. Rows sharing the cut-off timestamp are all cleared, which can leave fewer
			 // than 50.
			 String  sql = "UPDATE " + tableName + " SET cate = (cate & (1<<16)) "
			            	+" WHERE cate & 1 = 1 and readtime <= \"" + sysDate + "\"";
			try { 
				database.execSQL(sql);
				bTrim = true;
			} catch(SQLException e) {	}
            
			this.purgeUnfavorited();
		}
		return bTrim;
	}   
    
	/**
	 * Deletes only when cate is exactly 0, so a row still in history or on the shelf survives.
	 * Returns 0 or 1, since mid is the primary key.
	 */
	private int deleteByMid(int mid)
	{
		String[] whereArgs = new String[2];
		whereArgs[0] = Integer.toString(mid);
		whereArgs[1] = "0";
		return database.delete(tableName, "mid = ? and cate = ?", whereArgs);
	}
	
	/**
	 * Walks every row from getShelf and calls deleteByMid for each mid the download store does not
	 * list; the cate = 0 test there limits removal to rows with neither bit set. Returns 0 without
	 * deleting when the context is null or the store cannot be opened.
	 */
	private int purgeUnfavorited() {
		int n = 0;
		
		if (context == null || DownloadInfoDao.getInstance().open(context) == false) {
			return 0;
		}
		
		HistoryItem[] history = this.getShelf();
		if (history != null && history.length > 0) {
			for (HistoryItem item : history) {
				boolean bExists = DownloadInfoDao.getInstance().existsForMid(item.mid);
				if (!bExists) {
					n += this.deleteByMid(item.mid);
				}
			}
		}
		DownloadInfoDao.getInstance().close();
		return n;
	}
	
	//try delete record
	private int purgeEntry(int mid)
	{
		int n;
		//若下载管理中存在,则跳过
		if (context != null && DownloadInfoDao.getInstance().open(context)) {
			boolean bExists = DownloadInfoDao.getInstance().existsForMid(mid);
			DownloadInfoDao.getInstance().close();
			n = bExists ? 0 : this.deleteByMid(mid);
		} else {
			n = 0;
		}
		return n;
	}
	
    public void close() {
    	if (dbHelper != null) {        	
        	dbHelper.close();
        	dbHelper = null;
        }
    }
    
    //更新时间为最新
	public final boolean markRead(int mid)
	{
		boolean bUpdata = false;
		//所有的未读 读时 记录被设为最新时间
		//这条时间 相对于 所有未读来说 是最新的
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(System.currentTimeMillis());
		String sysTime = df.format(dt);
		String sql = "UPDATE " + tableName + " SET upflag = 0 , readtime = '" + sysTime + "', sorttime = '9999-12-12 23:59:59' WHERE mid = " + mid;
		
		try { 
			database.execSQL(sql);
			bUpdata = true;
		} catch(SQLException e) {	}
		return bUpdata;
	}
	
	/**
	 * Stores readMode unchanged, so the caller must pass the packed value that insertAndTrim
	 * builds.
	 */
	public final boolean setReadMode(int mid, int readMode)
	{
		boolean bUpdata = false;
		String sql = "UPDATE " + tableName + " SET readmode = " + readMode + " WHERE mid = " + mid;
		
		try { 
			database.execSQL(sql);
			bUpdata = true;
		} catch(SQLException e) {	}
		return bUpdata;		
	}
    
	//更新继续
	public final boolean updateChapter(int mid, int cid, int clipid, String cname)
	{
		boolean bUpdata = false;
		//所有的未读 读时 记录被设为最新时间
		//这条时间 相对于 所有未读来说 是最新的
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(System.currentTimeMillis());
		String sysTime = df.format(dt);
		String sql = "UPDATE " + tableName + " SET cid = " + cid + ", clipid = " + clipid
				+ ", readtime = '" + sysTime + "', cname = ?, sorttime = '9999-12-12 23:59:59'"
				+ ", cate = (cate|1) "
				+ " WHERE mid = " + mid;
		
		try { 
			database.execSQL(sql, new Object[] { String.valueOf(cname) });
			bUpdata = true;
		} catch(SQLException e) {	}
		return bUpdata;
	}
	
	//更新更新
	public final boolean updateLastUp(int mid, int lastupcid, String lastuptime)
	{
		boolean bUpdata = false;
		String sql = "UPDATE " + tableName + " SET upflag = 0 , lastupcid = " + lastupcid + ", lastuptime = ? WHERE mid = " + mid;
		
		try { 
			database.execSQL(sql, new Object[] { String.valueOf(lastuptime) });
			bUpdata = true;
		} catch(SQLException e) {	}
		return bUpdata;
	}
	
	//加入书架置顶
	public final boolean markFavoriteAt(int mid, String sorttime)
	{
		boolean bUpdata = false;
		String sql = "UPDATE " + tableName + " SET cate = (cate|(1<<16))";
		Object[] bindArgs;
		if (sorttime != null) {
			sql +=  ", sorttime = ?";
			bindArgs = new Object[] { sorttime };
		} else {
			sql +=  ", sorttime = '9999-12-12 23:59:59'";
			bindArgs = new Object[0];
		}
		sql += " WHERE mid = " + mid;
		
		try { 
			database.execSQL(sql, bindArgs);
			bUpdata = true;
		} catch(SQLException e) {	}
		return bUpdata;
	}
	
	//insert and delete
	public final boolean insertAndTrim(int mid, String mName, int cid, String cName, String logoUrl, int lastUpCid, String lastUpTime, int readMode) {
		boolean bUpdata = true;
	    ContentValues historys = new ContentValues();
        //历史中的条目 全部是未读条目
	    int readModeDetail = OrientationHelper.pickSegmentMode(context, readMode) << 16 | 0;
	    //readmode >> 16 =>  0:auto, 1:character/journal, 2:  new.character new.journal 
	    //readmode & 1:0,1,2,3
		historys.put("mid", mid);
		historys.put("mname", mName);
		historys.put("cid", cid);
		historys.put("cname", cName);
		historys.put("clipid", 0);
        historys.put("logoUrl", logoUrl);
        historys.put("cate", 1);
        historys.put("lastupcid", lastUpCid);
        historys.put("lastuptime", lastUpTime);
        historys.put("readmode" , readModeDetail);
        historys.put("sorttime", "9999-12-12 23:59:59");
        
		if (database.insert(tableName, null, historys) == -1)
			bUpdata = false;
		
        //delete old history record
		trimReadHistory(mid);
		
		return bUpdata;
	}
	
	//插入书架
	public final boolean insertRecord(int mid, String mName, int cid, String cName, int clipid, String logoUrl, int lastupcid, String lastuptime, String sorttime, String readTime, int readmode)
	{
		  boolean bUpdata = true;
		  ContentValues historys = new ContentValues();
		  int readModeDetail = OrientationHelper.pickSegmentMode(context, readmode) << 16 | 0;
		  
	      //readmode >> 16 =>  0:auto, 1:character/journal, 2:  new.character new.journal 
	      //readmode & 1:0,1 1==>未读 需要更新
	      
		  historys.put("mid", mid);
		  historys.put("mname", mName);
		  historys.put("cid", cid);
		  historys.put("cname", cName);
		  historys.put("clipid", clipid);
	      historys.put("logoUrl", logoUrl);
	      historys.put("cate", (1 << 16));
	      historys.put("lastupcid", lastupcid);
	      historys.put("lastuptime", lastuptime);
	      historys.put("readmode" , readModeDetail);
	      if (sorttime != null) {
	    	  historys.put("sorttime", sorttime);
	      } else {
	    	  historys.put("sorttime", "9999-12-12 23:59:59");
	      }
	      if (readTime != null) {
	    	  historys.put("readtime", readTime);
	      }
	      
	      if (database.insert(tableName, null, historys) == -1)
	          bUpdata = false;
	      
	      return bUpdata;  
	}

	public boolean open(Context c)
    {
    	boolean bResult = false;
    	// The context is kept for the purge helpers and OrientationHelper, so it is set even if
    	// opening fails.
    	context = c;
    	
    	dbHelper = new HistoryDbHelper(c, tableName) ;

        if(dbHelper != null) {
            try {
            	// The first call creates or upgrades the table. An SQLException here leaves
            	// database null and makes open return false.
            	database = dbHelper.getWritableDatabase() ;
                if(database != null)
                	bResult = true;
            } catch(SQLException e) {
            	database = null;
            }
        }
        
        return bResult;
    }
	
	public final boolean execute(String sql) {
        boolean bUpdate = false;
        try { 
            database.execSQL(sql);
            bUpdate = true;
        } catch (SQLException e) {     
        }
        return bUpdate;
    }
	
	/**
	 * Loads the row whatever its cate bits. cate and upFlag are not read and keep 0 and false.
	 * Returns null when no row has this mid.
	 */
	public HistoryItem getById(int mid)
	{
		HistoryItem item = null;
		Cursor cursor = database.query(tableName, null, "mid=" + mid, null, null, null, null);
        if(isValidCursor(cursor)) {
            item = new HistoryItem(this);
            cursor.moveToFirst();
            item.mid = cursor.getInt(0);
            item.mName = cursor.getString(1);
            item.cid = cursor.getInt(2);
            item.cName = cursor.getString(3);
            item.clipId = cursor.getInt(4);
            item.logoUrl = cursor.getString(5);
            item.readMode = cursor.getInt(7);
            item.lastUpTime = cursor.getString(10);
            item.lastUpCid = cursor.getInt(11);
            item.sortTime = cursor.getString(9);
            item.readTime = cursor.getString(8);            
        }
        if(cursor != null)
            cursor.close();
        
        return item;
	}
		
	//重设省流模式
	public final boolean resetReadMode() {
		// SQLite gives | and & the same precedence, evaluated left to right, so this is ((0 << 16)
		// | readmode) & 1. It keeps only bit 0; for example, 131073 becomes 1.
		String sql = "UPDATE " + tableName + " SET readmode = ( 0 << 16 | readmode & 1)";
		
		boolean bSetted = false;
		
		try { 
            database.execSQL(sql);
            bSetted = true;
        } catch(SQLException e) { 
        }		
		return bSetted;

	}
	
	/**
	 * Matches only a row with bit 16 set, since cate>>16 & 1 parses as ((cate >> 16) & 1). It
	 * fills upFlag from column 12 but not cate.
	 */
	public final HistoryItem getShelfItem(int mid) {
		String whereClause = "mid=" + mid + " and cate>>16 & 1 = 1"; 
		Cursor cursor = database.query(tableName, null, whereClause, null, null, null, null);
		HistoryItem item = null;
		if(isValidCursor(cursor)) {
            cursor.moveToFirst();
            item = new HistoryItem(this);
            item.mid = cursor.getInt(0);
            item.mName = cursor.getString(1);
            item.cid = cursor.getInt(2);
            item.cName = cursor.getString(3);
            item.clipId = cursor.getInt(4);
            item.logoUrl = cursor.getString(5);
            item.upFlag = (cursor.getInt(12) == 1) ? true : false;
            item.readMode = cursor.getInt(7);
            item.lastUpTime = cursor.getString(10);
            item.lastUpCid = cursor.getInt(11);
            item.sortTime = cursor.getString(9);
            item.readTime = cursor.getString(8);
		}
        if(cursor != null)
            cursor.close();
        return item;
	}
	
	/**
	 * Reads every row, with no cate filter, and is the only getter that fills cate.
	 * purgeUnfavorited relies on it seeing rows with any bits.
	 */
	public HistoryItem[] getShelf() {
		HistoryItem[] items = null;
		Cursor cursor = database.query(tableName, null, null, null, null, null, null);
		if(isValidCursor(cursor)) {
			items = new HistoryItem[cursor.getCount()];
			cursor.moveToFirst();
            for(int i=0; !cursor.isAfterLast(); i++) {
            	items[i] = new HistoryItem(this);	                	
                items[i].mid = cursor.getInt(0);
                items[i].mName = cursor.getString(1);
                items[i].cid = cursor.getInt(2);
                items[i].cName = cursor.getString(3);
                items[i].clipId = cursor.getInt(4);
                items[i].logoUrl = cursor.getString(5);
                items[i].cate = cursor.getInt(6);
                items[i].upFlag = (cursor.getInt(12) == 1) ? true : false;
                items[i].readMode = cursor.getInt(7);
                items[i].lastUpTime = cursor.getString(10);
                items[i].lastUpCid = cursor.getInt(11);
                items[i].sortTime = cursor.getString(9);
                items[i].readTime = cursor.getString(8);
                
                cursor.moveToNext();
            }
		}
        if(cursor != null)
            cursor.close();
        return items;
	}
	
	public final int countShelf() {
		int nResult = 0;
		Cursor cursor = database.query(tableName, null, "cate>>16 & 1 = 1", null, null, null, null);
		if (isValidCursor(cursor)) {
            nResult = cursor.getCount();
		}
		if (cursor != null) {
            cursor.close();
		}
		return nResult;
	}
	
	//加入书架
	public boolean markFavorite(int mid) {
		boolean bUpdata = true;
		String sql = "UPDATE " + tableName + " SET cate = (cate|(1<<16))  WHERE mid = " + mid;
		
		try { 
            database.execSQL(sql);
        } catch(SQLException e) {
        	bUpdata = false;
        }
		return bUpdata;
	}
	
	//已经在书架中?
	public boolean isFavorite(int mid) {
		Cursor cursor = database.query(tableName, null, "cate>>16 & 1 = 1 and mid = "+mid, null, null, null, null);
		boolean bFavorite = isValidCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return bFavorite;
	}
	
	/**
	 * Updated rows (upflag 1) come first, then rows by newest readtime, then by sorttime.
	 */
	public HistoryItem[] getShelfByUpdate() {
		HistoryItem[] items = null;
		Cursor cursor = database.query(tableName, null, "cate>>16 & 1 = 1", null, null, null, "upflag desc, readtime desc, sorttime desc");
		if(isValidCursor(cursor)) {
			items = new HistoryItem[cursor.getCount()];
			cursor.moveToFirst();
            for(int i=0; !cursor.isAfterLast(); i++)
            {
                items[i] = new HistoryItem(this);	                	
                items[i].mid = cursor.getInt(0);
                items[i].mName = cursor.getString(1);
                items[i].cid = cursor.getInt(2);
                items[i].cName = cursor.getString(3);
                items[i].clipId = cursor.getInt(4);
                items[i].logoUrl = cursor.getString(5);
                items[i].upFlag = (cursor.getInt(12) == 1) ? true : false;
                items[i].readMode = cursor.getInt(7);
                items[i].lastUpTime = cursor.getString(10);
                items[i].lastUpCid = cursor.getInt(11);
                items[i].sortTime = cursor.getString(9);
                items[i].readTime = cursor.getString(8);
                
                cursor.moveToNext();
            } 
		}
        if(cursor != null)
            cursor.close();
        return items;
	}
	
	/**
	 * Clears bit 16 but keeps bit 0. purgeEntry then deletes the row if cate became 0 and no
	 * download lists it. The result reflects only the UPDATE.
	 */
	public boolean removeFromShelf(int mid) {
		boolean bDelete = true;
		String sql = "UPDATE " + tableName + " SET cate = (cate & 1)  WHERE mid = " + mid;
		
		try { 
            database.execSQL(sql);
        } catch(SQLException e) { 
			bDelete = false;
        }	
		
		this.purgeEntry(mid);
        
		return bDelete;
	}
	
	/**
	 * Returns shelf mids in the table's default order, or null when the shelf is empty.
	 */
	public final int[] getShelfIds() {
		int[] ids = null;
		String whereClause = "cate>>16 & 1 = 1";
		Cursor cursor = database.query(tableName, null, whereClause, null, null, null, null);
		if (isValidCursor(cursor)) {
			ids = new int[cursor.getCount()];
			cursor.moveToFirst();
	        for(int i=0; !cursor.isAfterLast(); i++)
	        {
	        	ids[i] = cursor.getInt(0);
				cursor.moveToNext();
	        } 
		}
		if (cursor != null) {
			cursor.close();
		}
		return ids;
	}
	
	public boolean clearReadFlag(int mid) {
		// cate的低16位：未读记录的mid被来自检索设为未读记录,应该被清除<新连载或自动更新的条目不应该被清除>
		String sql = "UPDATE " + tableName + " SET cate = (cate & (1<<16)) ";
		// mid 0 means every history row: bit 0 is cleared on all of them, then the whole table is
		// purged. Any other mid clears and purges that row alone.
		if (mid == 0) {
			sql += " WHERE cate & 1 = 1";
		} else {
			sql += " WHERE mid = " + mid;
		}
		
		boolean bUpdata = true;
		try { 
			database.execSQL(sql);
        } catch(SQLException e) { 
			bUpdata = false;
        }
		if (mid == 0) {
			this.purgeUnfavorited();
		} else {
			this.purgeEntry(mid);
		}
		return bUpdata;
	}
	
	/**
	 * Returns read-history rows, newest readtime first; upFlag and cate are not read.
	 */
	public HistoryItem[] getUnread() {
		HistoryItem[] items = null;
		Cursor cursor = database.query(tableName, null, "cate & 1 = 1", null, null, null, "readtime desc, sorttime desc");
		if(isValidCursor(cursor)) {
			items = new HistoryItem[cursor.getCount()];
			cursor.moveToFirst();
            for(int i=0; !cursor.isAfterLast(); i++)
            {
                items[i] = new HistoryItem(this);	                	
                items[i].mid = cursor.getInt(0);
                items[i].mName = cursor.getString(1);
                items[i].cid = cursor.getInt(2);
                items[i].cName = cursor.getString(3);
                items[i].clipId = cursor.getInt(4);
                items[i].logoUrl = cursor.getString(5);
                items[i].readMode = cursor.getInt(7);
                items[i].lastUpTime = cursor.getString(10);
                items[i].lastUpCid = cursor.getInt(11);
                items[i].sortTime = cursor.getString(9);
                items[i].readTime = cursor.getString(8);
                
                cursor.moveToNext();
            } 
		}
        if(cursor != null)
            cursor.close();
        return items;

	}

	//更新的条数
	public final int countUpdated() 
	{
		int nResult = 0;
		Cursor cursor = database.query(tableName, null, "upflag = 1 ", null, null, null, null);
		if (isValidCursor(cursor)) {
            nResult = cursor.getCount();
		}
		if (cursor != null) {
            cursor.close();
		}
		return nResult;
	}
	
	/**
	 * Clears bit 16 on every row, then purges rows left at 0. History entries keep bit 0 and
	 * survive.
	 */
	public final boolean clearAllShelf() {
		boolean bResult = true;
		
		String sql = "UPDATE " + tableName + " SET cate = (cate & 1) ";
		
		try { 
            database.execSQL(sql);
        } catch(SQLException e) { 
        	bResult = false;
        }
		
		this.purgeUnfavorited();
        
		return bResult;
	}
}
