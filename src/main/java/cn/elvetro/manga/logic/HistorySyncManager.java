package cn.elvetro.manga.logic;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import cn.elvetro.manga.util.DateFormatUtil;

/**
 * Singleton that queues history sync records in memory, stores them through SyncInfoDao, starts
 * SyncThread and merges server results into HistoryTable2. Most methods lock this instance, so
 * queueing and the thread's database steps do not interleave.
 */
public final class HistorySyncManager {
	private static HistorySyncManager instance = new HistorySyncManager();
	
	public static HistorySyncManager getInstance() {
		return instance;
	}	
	
	/**
	 * Application context set by setContext; while it is null, the database methods return without
	 * doing anything.
	 */
	Context context = null;
	
	/**
	 * Records not yet written to the database or sent; guarded by this instance's lock.
	 */
	private List<SyncRecord> pendingRecords = new LinkedList<SyncRecord>();		// pending records for saving
	
	private Set<HistoryListener> listeners = new HashSet<HistoryListener>();
	
	/**
	 * Ids queued by queueMangaIds while no user is logged in; syncPendingIds consumes them and
	 * sets this back to null.
	 */
	private int[] pendingIds = null;
	
	private synchronized void notifyMapListeners(HashMap map) {
		for(HistoryListener listener : listeners) {
			listener.onHistoryMapUpdated(map);
		}
	}
	
	/**
	 * SimpleDateFormat is not thread-safe; it is only used inside methods that lock this instance.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/*
	 * get count of pending records(*thread safe)
	 */
	final synchronized int getPendingCount() {
		return pendingRecords.size();
	}
	
	/*
	 * collect all pending records(*thread safe)
	 */
	final synchronized LinkedList collectRecords() {
		// Database records come first, then the in-memory ones in queue order. The memory queue is
		// emptied, but database rows stay until deleteSyncedRecords removes them.
		LinkedList collection = new LinkedList();
		
		// load records from db.
		if(context != null) {
			SyncInfoDao dao = new SyncInfoDao();
			if(dao.open(context)) {
				SyncRecord[] dbRecords = dao.getAllRecords();
				if(dbRecords != null && dbRecords.length > 0) {
					for(SyncRecord record : dbRecords) {
						collection.add(record);
					}
				}
				dao.close();
			}
		}
		
		while(pendingRecords.size() > 0) {
			collection.add(pendingRecords.remove(0));
		}
		return collection;
	}
	
	/*
	 * save records to db(*thread safe)
	 */
	synchronized void saveRecords(LinkedList pendingRecords) {
		if(pendingRecords == null || pendingRecords.size() == 0)
			return;
	
		SyncInfoDao dao = new SyncInfoDao();
		if(context != null && dao.open(context)) {
			
			// prepare the transaction, in case of the performance issue
			dao.beginTransaction();
			
			for(SyncRecord record : (LinkedList<SyncRecord>) pendingRecords) {
				
				// Only records created in memory (id -1) are inserted, so records loaded from the
				// database are not written a second time.
				if(record.id == -1) {

					// insert new sync record, not duplicate
					dao.insert(record.userId, record.mid, record.cid, record.clipId, record.operation);
					
				}
			}
			
			// commit transaction
			dao.setTransactionSuccessful();
			// All inserts are committed together in one transaction.
			dao.endTransaction();
			dao.close();
		}		
	}
	
	/*
	 * delete records from db(*thread safe)
	 */
	synchronized void deleteSyncedRecords(LinkedList syncedRecords) {
		if(syncedRecords == null || syncedRecords.size() == 0)
			return;
		
		// build id list
		LinkedList ids = new LinkedList();
		// Records with id -1 have no database row, so only the others are collected for deletion.
		for(SyncRecord record : (LinkedList<SyncRecord>) syncedRecords) {
			if(record.id != -1) {
				ids.add(Integer.valueOf(record.id));
			}
		}
		if(ids.size() > 0) { 
			int[] idArray = new int[ids.size()];
			int index = 0;
			for(Object id : ids) {
				idArray[index++] = (Integer) id;
			}
			
			// delete id list
			SyncInfoDao dao = new SyncInfoDao();
			if(context != null && dao.open(context)) {
				dao.delete(idArray);
				dao.close();
			}			
		}

	}
	
	/*
	 * queue a single record to save and sync. 
	 * save records to DB, inform the sync thread.
	 */
	public synchronized void queueRecord(int userId, int mid, int cid, int clipId, int operation) {
		
		// Id -1 and an empty time mark a record that has not been stored yet.
		SyncRecord record = new SyncRecord(-1, userId, mid, cid, clipId, operation, "");
		pendingRecords.add(record);
		
		// ensure the thread is running.
		startSyncThread();
	}
	
	/**
	 * Writes straight to the database on its own thread with operation 1. It does not queue the
	 * record and does not start the sync thread.
	 */
	public void saveRecordAsync(int userId, int mid, int cid, int clipId) {
		SyncRecord record = new SyncRecord(-1, userId, mid, cid, clipId, 1, "");
		new SaveRecordThread(this, record).start();
	}
	
	/*
	 * queue a collection of records to save and sync.
	 * save records to DB, inform the sync thread.
	 */
	public synchronized void queueRecords(SyncRecord[] records) {
		// records must not be null; an empty array returns without starting the thread.
		if(records.length <= 0)
			return;
		
		for(SyncRecord record : records) {
			pendingRecords.add(record);
		}
		
		// ensure the thread is running.
		startSyncThread();
	}
	
	/*
	 * pending records to save and sync. 
	 */
	public synchronized void queueMangaIds(int[] mangaIds) {
		if(context == null)
			return;
		
		if(mangaIds != null && mangaIds.length > 0) {
			if(UserSessionManager.getInstance().isLoggedIn()) {
				HistoryTable2 hisTable = new HistoryTable2();
				if(!hisTable.open(context)) {
					return;
				}
					
				int userId = UserSessionManager.getInstance().getSession().getType();
				// Each new record is added to pendingRecords before the next id is checked, so a
				// mid repeated within mangaIds is queued only once.
				HistoryItem[] pendingItems = hisTable.getShelfByUpdate();
				
				// add these mangaId to pendinglist
				for(int mid: mangaIds) {
					boolean bRepeated = false;
					
					if(pendingItems != null) {
						for(HistoryItem pendingItem : pendingItems) {
							if(pendingItem.mid == mid) {
								bRepeated = true;
								break;
							}
						}
					}
					
					if(bRepeated == false) {
						for(SyncRecord pendingRecord : pendingRecords) {
							if(pendingRecord.mid == mid) {
								bRepeated = true;
								break;
							}
						}
						if(bRepeated == false) {
							SyncRecord syncRecord = new SyncRecord(-1, userId, mid, 0, 0, 1, "");
							pendingRecords.add(syncRecord);
						}
					}
					
				}

				hisTable.close();
			} else {
				// keep the ids and sync them once no user is logged in.
				if(pendingIds != null) {
					int[] merged = Arrays.copyOf(pendingIds, pendingIds.length + mangaIds.length);
					System.arraycopy(mangaIds, 0, merged, pendingIds.length, mangaIds.length);
					mangaIds = merged;
				}
				pendingIds = mangaIds;
				needsSync = true;
			}
			
			// start the sync thread if it hasn't already started
			startSyncThread();
		}
	}
	
	/*
	 * queue the synchronize thread to sync with server
	 */
	public void requestSync() {

		// set the sync request flag
		needsSync = true;
		
		// ensure the thread is running.
		startSyncThread();
	}
	
	/*
	 * start the thread of syncing
	 */
	private void startSyncThread() {
		
		// start the sync thread if it hadn's already started
		if(!running) {
			// SyncThread.run also returns at once if running is already set.
			new SyncThread(this).start();
		}		
	}
	
	/*
	 * queue all cached history for sync
	 */
	public synchronized void queueHistory(int uid) {
		if(context == null)
			return;
		
		// open history db
		HistoryTable2 hisTable = new HistoryTable2();
		if(hisTable.open(context)) {

			HistoryItem[] pendingItems = hisTable.getShelfByUpdate();
			if(pendingItems != null && pendingItems.length > 0) {
				// add local history to pending list
				for(HistoryItem pendingItem : pendingItems) {
					// The history item's read time becomes the record's time, from which the delay
					// sent to the server is computed.
					SyncRecord syncRecord = new SyncRecord(-1, uid, pendingItem.mid, pendingItem.cid, pendingItem.clipId, 1, pendingItem.readTime);
					pendingRecords.add(syncRecord);
				}
			}
			
			// close db
			hisTable.close();
			
			// start the sync thread if it hadn's already started
			startSyncThread();
		}
	}
	
	/*
	 * set context to process db and account info. 
	 * call it when app starts.
	 */
	public void setContext(Context context) {		
		// Keeps the application context so an Activity passed in is not held. context must not be
		// null.
		this.context = context.getApplicationContext();
	}
	
	/*
	 * add a listener for history status.
	 * call it on UI thread
	 */
	public synchronized void addListener(HistoryListener listener) {
		// listeners is a set, so adding the same listener twice keeps one entry.
		this.listeners.add(listener);
	}
	
	/*
	 * remove a history listener
	 * call it on UI thread
	 */
	public synchronized void removeListener(HistoryListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * whether the sync thread is running.
	 */
	boolean running = false;
	
	/** check if need sync from server. */
	boolean needsSync = false;
	
	public boolean isRunning() {
		return running;
	}
	
	synchronized void setRunning(boolean isRunning) {
		running = isRunning;
		for(HistoryListener listener : listeners) {
			listener.onRunningChanged(isRunning);
		}		
	}
	
	final synchronized void notifyStatusChanged(boolean isConnected, boolean isValidCount) {
		for(HistoryListener listener : listeners) {
			listener.onSyncStateChanged(isConnected, isValidCount);
		}		
	}
	
	/**
	 * Merges server items into the local history and returns true if anything local changed.
	 * Server-side deletions are applied only when validCount is true.
	 */
	synchronized boolean applyServerResult(ApiClient client, ChapterUpdateItem[] updateItems,
			boolean validCount) {

		boolean modified = false;
		
		if(context == null)
			return modified;
		// we need to check whether the cid/cat is change.
		// if so, update the local history
		HistoryTable2 hisTable = new HistoryTable2();
		if(!hisTable.open(context)) {
			return modified;
		}
		
		final boolean commitServerDelete = validCount;
		
		HistoryItem[] localItems = hisTable.getShelf();
		HistoryItem[] pendingItems = hisTable.getShelfByUpdate(); 
		
		// manga ids that need to be fetched from API server
		List<Integer> unknownList = new ArrayList<Integer>();
		
		if(localItems == null && updateItems == null) {
			
			// nothing to merge
			hisTable.close();
			return modified;
			
		} else if (localItems == null) {
			
			// no local history, fetch all the updated manga
			for(ChapterUpdateItem updateItem : updateItems) {
				unknownList.add(updateItem.mangaId);
			}
			
		} else if (updateItems == null) {
			
			// With no server items and a valid count, every pending local item is removed.
			if(commitServerDelete && pendingItems != null) {
				
				// backup daily records if needed
				RecordFileHelper.backupDailyRecords(context);
				
				// cloud records is deleted, need to delete local and remove the pending flag
				for(HistoryItem pendingItem : pendingItems) {
					DownloadUtil.removeTask(hisTable, pendingItem.mid, false);
				}
				modified = true;
			}
			
		} else {
			// merge cloud and local records
			// 1. pending records are updated from the cloud items
			// 2. local records are updated and put on the shelf
			// 3. the rest of the cloud items are fetched
			List<HistoryItem> pendingList = new LinkedList();
			if(pendingItems != null) {
				for(HistoryItem pendingItem : pendingItems) {
					pendingList.add(pendingItem);
				}
			}
			
			// Each server item is matched first to a pending item, which is then removed from the
			// list so it cannot match twice. Failing that, it is matched to a local item.
			// Otherwise its mid is fetched.
			for(ChapterUpdateItem updateItem : updateItems) {

				boolean found = false;
				Iterator<HistoryItem> itr = pendingList.iterator();
				while(itr.hasNext()) {
					HistoryItem pendingItem = itr.next();
					if(pendingItem.mid != updateItem.mangaId)
						continue;
					// merge with pending record
					found = true;
					
					if(updateHistoryRecord(hisTable, pendingItem, updateItem)) {
						modified = true;
					}
					
					// we have found the pending record and updated local cid
					itr.remove();
					break;
				}
				
				if(false == found) {
					// maybe already history record
					for(HistoryItem localItem : localItems) {
						if(localItem.mid == updateItem.mangaId) {
							found = true;
							
							// merge with local record
							updateHistoryRecord(hisTable, localItem, updateItem);							 
							 
							// put it on the shelf
							hisTable.markFavorite(localItem.mid);
							
							 modified = true;
							 break;
						}
					}
				}
				
				if(false == found) {
					unknownList.add(updateItem.mangaId);
				}
			}

			// Pending items still unmatched are absent on the server; with a valid count, their
			// pending flag is dropped.
			if(commitServerDelete && pendingList.isEmpty() == false) {

				// backup daily records if needed
				RecordFileHelper.backupDailyRecords(context);
				
				// delete local pending records and the pending flag
				for(HistoryItem pendingItem : pendingList) {
					hisTable.removeFromShelf(pendingItem.mid);
				}
				
				// upload local records
				DownloadUtil.uploadRecords(hisTable);
				
				modified = true;
			}
		}
		
		// fetch manga detail info from API server
		if(fetchAndStoreHistory(hisTable, client, unknownList)) {
			modified = true;
		}
		
		// set the last sync time for next query
		String lastSyncTime = dateFormat.format(new Date()).toString();
		AccountStore.instance().saveLastSyncTime(context, lastSyncTime);
		
		hisTable.close();
		
		return modified;
	}

	/*
	 * update a history item with the new cid&cat
	 */
	private boolean updateHistoryRecord(HistoryTable2 hisTable, HistoryItem historyItem, ChapterUpdateItem fetchItem) {
		
		boolean modified = false;
		
		String stmt = null;
		
		// clipId is stored with the server value in the upper 16 bits and 0xFFFF below. For
		// example, server value 3 is stored as 0x3FFFF (262143) and read back as (262143 >> 16) &
		// 0xFFFF = 3.
		if(historyItem.cid != fetchItem.cid
				|| ((historyItem.clipId >> 16) & 0xFFFF) != fetchItem.pic
				|| historyItem.sortTime.equals(fetchItem.opTime) == false) {
			stmt = "UPDATE tbl_manga_history SET cid = " + fetchItem.cid
				 + ", cname = '" + escapeSql(fetchItem.pageName) 
				 + "', clipid = " + ((fetchItem.pic << 16) | 0xFFFF)
				 + ", sorttime = '" + escapeSql(fetchItem.opTime) 
				 + "'";
			
			// use the newer of the server time and the local read time.
			try {
				Date downServerTime = dateFormat.parse(fetchItem.opTime);
				Date curReadTime = dateFormat.parse(historyItem.readTime);
				if(downServerTime.getTime() > curReadTime.getTime()) {
					stmt += ", readtime = '" + escapeSql(fetchItem.opTime) + "'";
				}
			} catch(Exception e) {
				
			}
		}

		if(null != stmt) {
			stmt += " WHERE mid = " + fetchItem.mangaId;
		}
			
		if(null != stmt) {
			if(hisTable.execute(stmt))
				modified = true;
		}
		
		return modified;
	}
	
	/*
	 * escape single quotes for use inside a quoted SQL literal
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, e.g. O'Neil becomes O''Neil, so the value stays inside its
		// quoted literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	/*
	 * fetch the api record and insert/update the db.
	 */
	private static int batchSize = 50;

	private boolean fetchAndStoreHistory(HistoryTable2 hisTable, ApiClient client, List<Integer> unknownList) {
		
		boolean modified = false;
		
		if(unknownList.isEmpty() == false) {
			
			// Ceiling division: 120 ids give batches of 50, 50 and 20.
			int batchCount = (unknownList.size() - 1) / batchSize + 1;
			
			for(int i = 0; i < batchCount; i++){
				
				// the start of unknownList need to fetch
				int startPos = i * batchSize;
				
				// calculate the number of element need to fetch
				int fetchCount = Math.min(batchSize, unknownList.size() - startPos);
				
				// prepare the fetchList to call the api
				int[] fetchList = new int[fetchCount];
				for(int k = 0; k < fetchList.length; k++) {
					fetchList[k] = unknownList.get(startPos + k);
				}
				
				MangaListResult mangaListResult = client.getSimpleInfo(fetchList);
				
				// A null result is retried once. A second failure skips this batch, and the loop
				// goes on with the next one.
				if(mangaListResult == null) {
					mangaListResult = client.getSimpleInfo(fetchList);					
				}
				
				// prepare the logo url map.
				HashMap mapLogoUrl = new HashMap();
				
				if(mangaListResult != null && mangaListResult.returnCode == 0 && mangaListResult.items.length > 0) {
					for(ChapterUpdateItem fetchItem : mangaListResult.items) {
						
						// insert the record to the table
						hisTable.insertRecord(fetchItem.mangaId,
								fetchItem.name,
								fetchItem.cid,
								fetchItem.pageName,
								(fetchItem.pic << 16)|0xFFFF,
								DateFormatUtil.joinPath(fetchItem.logoDir, fetchItem.logo),
								fetchItem.lastChap,
								fetchItem.lastUpTime,
								fetchItem.opTime,
								fetchItem.opTime,
								fetchItem.readMode);
						
						// update the logo url to view
						mapLogoUrl.put(fetchItem.mangaId, DateFormatUtil.joinPath(fetchItem.logoDir, fetchItem.logo));
						
						modified = true;
					}
					
					DownloadUtil.uploadRecords(hisTable);
				}
				
				// Listeners are notified after every batch, with an empty map if the fetch failed.
				notifyMapListeners(mapLogoUrl);
				
			} // for loop.
		} // if need to fetch.
		return modified;
	}
	
	/*
	 * sync the manga ids that were queued while no user was logged in
	 */
	final synchronized boolean syncPendingIds() {
		boolean modified = false;
		
		// Ids already pending are left alone. Ids in the local history but not pending are put on
		// the shelf. The rest are fetched from the server.
		if(context == null || pendingIds == null || pendingIds.length <= 0)
			return modified;
		
		HistoryTable2 hisTable = new HistoryTable2();
		if(!hisTable.open(context)) {
			return modified;
		}
		
		List<Integer> unknownList = new ArrayList<Integer>();
		HistoryItem[] localItems = hisTable.getShelf();
		HistoryItem[] pendingItems = hisTable.getShelfByUpdate();
		
		if(localItems == null) {
			for(int mid : pendingIds) {
				unknownList.add(Integer.valueOf(mid));
			}
		} else {
			for(int mid : pendingIds) {
				boolean found = false;
				
				// already pending
				if(pendingItems != null) {
					for(HistoryItem pendingItem : pendingItems) {
						if(pendingItem.mid == mid) {
							found = true;
							break;
						}
					}
				}
				
				if(false == found) {
					// maybe already history record
					for(HistoryItem localItem : localItems) {
						if(localItem.mid == mid) {
							hisTable.markFavorite(mid);
							found = true;
							modified = true;
							break;
						}
					}
					
					if(false == found) {
						unknownList.add(Integer.valueOf(mid));
					}
				}
			}
		}
		
		// fetch manga detail info from API server
		if(fetchAndStoreHistory(hisTable, new ApiClient(), unknownList)) {
			modified = true;
		}
		
		// Cleared even when the fetch failed, so queued ids are tried only once.
		pendingIds = null;
		hisTable.close();
		
		return modified;
	}
}
