package cn.elvetro.manga.logic;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import cn.elvetro.manga.util.UrlLogger;

/**
 * Drains the owner's queued stats. On network types below 2 they are written to the database;
 * otherwise stored records are loaded, sent one by one and deleted after sending.
 */
final class StatSendThread extends Thread {
	final private StatManager owner;
	
	StatSendThread(StatManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		super.run();
		
		// open database
		SQLiteDatabase db = null;
		
		if(owner.dbHelper != null) {
			db = owner.dbHelper.getWritableDatabase();
		}
		
		// forceFlush is cleared at the end of every pass, so a forced flush with an empty queue
		// runs only one pass unless it is set again.
		while(!owner.pendingRecords.isEmpty() || owner.forceFlush){
			
			// Check the network type.
			int mobileType = NetworkState.getInstance().getNetworkType();
			
			if(mobileType < 2){
				// store the records instead of sending them.
				
				synchronized (owner.pendingRecords) {
					// insert all the records.
					while(!owner.pendingRecords.isEmpty()){
						StatRecord record = (StatRecord) owner.pendingRecords.remove(0);						
						StatManager.insertRecord(db, record);
					}
				}
				
			} else {
				// send the stored records.
				int uid = 0;
				if(UserSessionManager.getInstance().isLoggedIn()) {
					uid = UserSessionManager.getInstance().getSession().getType();
				}
				
				// load the pending records.
				List<StatRecord> records = owner.loadRecords(db);
				
				// send every complete record.
				for(StatRecord record : records) {
					// Incomplete records, or any with the low 16 type bits set, are skipped and
					// stay stored for a later pass.
					if(record.page == null
					|| record.content == null
					|| record.addTime == null
					|| owner.requestParams == null	
					|| (record.type & 0x0000FFFF) != 0)
						continue;
					
					// build the requset url
					String url = String.format("%s?_act=%s&%s&_uid=%d&_delay=%s&%s",
							AppPaths.host(owner.deviceId),		// request base
							record.page,						// _act
							record.content, 					// key0=val0
							uid,								// _uid
							owner.elapsedSeconds(record.addTime),	// _delay
							owner.requestParams					// common parameters
							);
					
					// send the record to server
					UrlLogger.log(url);
					HttpUtils.get(url);	
					
					// remove the record
					if(record.id != -1) {
						owner.deleteRecord(db, record.id);						
					}
				}
			}
			
			owner.forceFlush = false;
		}
		
		if(db != null) {
			db.close();
		}
		
		// The flushing flag is cleared only after the loop ends and the database is closed.
		owner.flushing = false;
	}
}
