/*
 * Saves one sync record to the sync-info database on a separate thread. It updates the stored
 * progress when that manga and user already have a record, and inserts a new one otherwise.
 */
package cn.elvetro.manga.logic;

final class SaveRecordThread extends Thread {
	final private HistorySyncManager owner;
	private SyncRecord record = null;

	public SaveRecordThread(HistorySyncManager owner, SyncRecord record) {
		this.owner = owner;
		this.record = record;
	}
	/**
	 * save the record to DB asynchronously.
	 */
	@Override
	public final void run() {
		super.run();
		
		if(record != null){
			SyncInfoDao dao = new SyncInfoDao();
			if(owner.context != null && dao.open(owner.context)) {
								
				// A match updates only the chapter and clip, so the record's operation is written
				// only on insert.
				if(dao.getRecord(record.mid, record.userId) != null){	
					// update the existing sync record
					dao.updateProgress(record.userId, record.mid, record.cid, record.clipId);
				}else{
					dao.insert(record.userId, record.mid, record.cid, record.clipId, record.operation);
				}
				
				dao.close();
			}	
		}
	}
}
