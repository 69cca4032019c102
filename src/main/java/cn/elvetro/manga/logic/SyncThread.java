package cn.elvetro.manga.logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs sync passes until no records are queued in memory and no sync is requested. running is set
 * for the whole loop.
 */
final class SyncThread extends Thread {
	final private HistorySyncManager owner;
	/**
	 * With the pattern "M", both "2024-1-05" and "2024-01-05" parse.
	 */
	private SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
	
	SyncThread(HistorySyncManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		super.run();

		if(owner.running) {
			return;
		}
		owner.setRunning(true);
		
		do {
			
			// no pending records and no logged-in user: only sync the queued manga ids.
			if(owner.getPendingCount() <= 0 && !UserSessionManager.getInstance().isLoggedIn()) {
				owner.needsSync = false;
				
				boolean fetched = owner.syncPendingIds();
				if(fetched) {
					owner.notifyStatusChanged(true, true);
				}
				// continue in a do-while jumps to the loop condition, so the loop ends unless
				// records were queued or needsSync was set again.
				continue;
			}
			
			// collect all records and group by user;
			LinkedList collection;
			
			HashMap groups = new HashMap();

			if(UserSessionManager.getInstance().isLoggedIn() || owner.getPendingCount() > 0) {
				collection = owner.collectRecords();
				
				// group collection by user id
				for(SyncRecord record : (LinkedList<SyncRecord>)collection) {
					if(!groups.containsKey(Integer.valueOf(record.userId))) {
						groups.put(Integer.valueOf(record.userId), new LinkedList());
					}
					LinkedList pending = (LinkedList) groups.get(Integer.valueOf(record.userId));
					pending.add(record);
				}
			}

			// add a empty list, in order to get the remote count though immediately
			if(groups.isEmpty()) {
				// A null list becomes a null JSON array, so the server is asked for the current
				// state without sending any records.
				groups.put(UserSessionManager.getInstance().getSession().getType(), null);
			}

			// keep sync
			Set<Integer> keys = groups.keySet();
			
			for(Integer userId : keys) {
				
				// retrieve apikey from apikey store
				String key = AccountStore.instance().getKey1(owner.context, userId.intValue());
				if(key == null)
					continue;

				// fetch or check changes in cloud
				boolean fetchTrueOrCheckFalse = owner.needsSync;
				owner.needsSync = false;
				
				// get changed favorite/downtask list from API server
				LinkedList userPending = (LinkedList) groups.get(userId);
				
				// apply cloud records to local
				MangaListResult mangaListResult = null;
				
				// call the first time
				
				JSONArray jArray = toJsonArray(userPending);
				ApiClient client = new ApiClient();
				mangaListResult = client.getUserFavorList2(key, jArray, fetchTrueOrCheckFalse);

				// retry once when the first call failed
				if(mangaListResult == null) {

					mangaListResult = client.getUserFavorList2(key, jArray, fetchTrueOrCheckFalse);
				}
				
				// enable auto login if it is not enabled yet, and only for a logged-in session
				if(UserSessionManager.getInstance().isLoggedIn() && !UserSessionManager.getInstance().isAutoLogin()) {
					UserSessionManager.getInstance().enableAutoLogin(owner.context);
					RecordFileHelper.backupDailyRecords(owner.context);
				}
				
				// response failed
				if(mangaListResult == null || mangaListResult.returnCode != 0) {

					// if it is the current user, notify the UI as failure
					if(UserSessionManager.getInstance().isLoggedIn() 
							&& UserSessionManager.getInstance().getSession().getType() == userId) {
						owner.notifyStatusChanged(false, false);
					}
					
					// save the collection to local.
					LinkedList pendingRecords = (LinkedList) groups.get(userId);
					// On failure the records are written to the database and kept there for a
					// later pass.
					owner.saveRecords(pendingRecords);
					
					// go on with the next user
					continue;
				}
				
				LinkedList syncedRecords = (LinkedList) groups.get(userId);
				
				// response successed
				ChapterUpdateItem[] updateItems = mangaListResult.items;
				boolean validCount = mangaListResult.canBeDelete;
				// The server result is merged only for a fetch request belonging to the user
				// currently logged in.
				if(fetchTrueOrCheckFalse 
						&& UserSessionManager.getInstance().isLoggedIn() 
						&& UserSessionManager.getInstance().getSession().getType() == userId) {
					boolean modified = owner.applyServerResult(client, updateItems, validCount);
					
					owner.notifyStatusChanged(true, modified);
				}
				
				// remove successed records from queue				
				owner.deleteSyncedRecords(syncedRecords);
			}		
			
			// go on while there are pending records or a sync request.
		} while(owner.getPendingCount() > 0 || owner.needsSync);
		
		owner.setRunning(false);
	}
	
	/*
	 * convert records to JsonArray
	 */
	private JSONArray toJsonArray(LinkedList userPending) {
		JSONArray array = null;
		if(userPending != null && userPending.size() > 0) {

			array = new JSONArray();
			for(SyncRecord record : (LinkedList<SyncRecord>)userPending) {
				try {
					JSONObject object = new JSONObject();
					object.put("mid", record.mid);
					object.put("cid", record.cid);
					// Sends the upper 16 bits of clipId, e.g. 0x3FFFF gives 3.
					object.put("pic", (record.clipId >> 16) & 0xFFFF);
					object.put("oper", record.operation);
					object.put("delay", secondsSince(record.addTime));
					array.put(object);
				} catch (JSONException e) {
					array = null;
				}
			}
			
		}
		return array;		
	}
	
	
	/*
	 * the method to get the second count since the specified time to now
	 */
	private int secondsSince(String specifiedTime) {
		int delay = 0;
		
		if(specifiedTime != null && !specifiedTime.equals("")) {
			try {
				// Formatting and re-parsing truncates now to whole seconds in the same pattern as
				// specifiedTime. For example, 90 seconds apart gives 90; an empty or unparseable
				// time gives 0.
				String serverTimeStr = serverDateFormat.format(new Date()).toString();
				
				Date serverTime = serverDateFormat.parse(serverTimeStr);
				Date timeStamp = serverDateFormat.parse(specifiedTime);
				long serverDelta = serverTime.getTime() - timeStamp.getTime();
				delay = (int) (serverDelta / 1000);
			} catch (ParseException e) {
				// parse failed, use 0 as default;
			} catch (IllegalArgumentException ex) {
				
			}
		}
		
		return delay;
	}
}
