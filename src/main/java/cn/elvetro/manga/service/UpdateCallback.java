package cn.elvetro.manga.service;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.UpdateListener;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 更新检查结果的回调
 */
final class UpdateCallback implements UpdateListener {
	final UpdateService service;
	final UpdateResult result;
	
	UpdateCallback(UpdateService service, UpdateResult result) {
		this.service = service;
		this.result = result;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinish(int total, int errors, boolean done) {
		// checked is set from the totals reported when the checker finishes; checkUpdateNotice
		// shows nothing while it is false.
		result.checked = total <= 0 || errors > 0;
	}

	@Override
	public final void onResult(HashMap result1) {
		Iterator it = result1.keySet().iterator();
		while (it.hasNext()){
			int key = (Integer)it.next();
			if (((HistoryItem)result1.get(key)).upFlag) {
				result.count++;
				// Keeps the name and lastUpCid of the first updated entry in HashMap iteration
				// order. count still counts every updated entry.
				if (result.title.equals("") || result.appId == 0)
				{
					//只挑第一条更新号记录更新即可
					result.title = ((HistoryItem)result1.get(key)).mName;
					result.appId = ((HistoryItem)result1.get(key)).lastUpCid;
				}
			}
		}
	}

}
