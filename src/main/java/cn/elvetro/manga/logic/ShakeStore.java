/*
 * Holds the shake timestamp, state, game app list and package name, each under its own key in one
 * private preferences file. load fills all four from that file. Each setter assigns its field
 * before committing the key, so a getter returns the new value even if the commit fails.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shake state is cached in memory and mirrored to the "com.elvetro.manga.ui_shake2" preferences
 * file. load must run before addGameApp or getGameApps, because gameApps is null until then.
 */
public final class ShakeStore {
	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	private static ShakeStore instance;
	
	public static ShakeStore getInstance() {
		if (instance == null) {
			instance = new ShakeStore();
		}
		return instance;
	}
	
	public static void clearAll(Context context) {
		// Clears every key in the file, but the singleton's fields keep their values until load
		// runs again.
		getEditor(context).clear().commit();
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences("com.elvetro.manga.ui_shake2", 0).edit();
	}

	/**
	 * Rewrites the whole list as one JSON array string under shake_game_apps, with one object per
	 * app holding the keys appid, name, logo, downurl, bootparam and size. Returns the result of
	 * commit.
	 */
	private boolean saveGameApps(Context context) {
		JSONArray jsonArray = new JSONArray();
		try {
			for (AppInfo item : (List<AppInfo>) gameApps) {
				JSONObject obj = new JSONObject();
				obj.put("appid", item.appId);
				obj.put("name", item.name);
				obj.put("logo", item.logoUrl);
				obj.put("downurl", item.downloadUrl);
				obj.put("bootparam", item.bootParam);
				obj.put("size", item.size);
				jsonArray.put(obj);
			}
		} catch (JSONException e) { }
		return getEditor(context).putString("shake_game_apps", jsonArray.toString()).commit();
	}

	private long timestamp;//时间戳
	private int state;//状态
	
	private List gameApps;//游戏
	
	private String packageName;//包名

	public final void load(Context context) {
		SharedPreferences shakePrefs = context.getSharedPreferences("com.elvetro.manga.ui_shake2", 0);
		timestamp = shakePrefs.getLong("shake_timestamp", 0L);
		state = shakePrefs.getInt("shake_state", 0);
		gameApps = new ArrayList();
		// With no stored list, the default empty string is not a valid JSON array, so the
		// constructor throws and gameApps stays empty.
		String appInfoJsonStr = shakePrefs.getString("shake_game_apps", "");
		try {
			JSONArray appInfoArray = new JSONArray(appInfoJsonStr);
			int appNum = appInfoArray.length();
			for (int i = 0; i < appNum; ++i) {
				AppInfo appInfo = AppInfo.fromJson(appInfoArray.get(i).toString());
				gameApps.add(appInfo);
			}
		} catch (JSONException e) { }
		packageName = shakePrefs.getString("shake_package_name", "");
	}

	public final void setState(Context context, int state) {
		this.state = state;
		getEditor(context).putInt("shake_state", this.state).commit();
	}
	public final void setTimestamp(Context context, long timestamp) {
		this.timestamp = timestamp;
		getEditor(context).putLong("shake_timestamp", this.timestamp).commit();
	}
	public final void addGameApp(Context context, AppInfo appInfo) {
		boolean alreadyAdded = false;
		// This is a linear search by appId that stops at the first match. The list is added to and
		// saved only when no match is found, so this method never adds a second entry with the
		// same appId.
		Iterator iterator = gameApps.iterator();
		do {
			if (iterator.hasNext()) {
				AppInfo appInfo2 = (AppInfo) iterator.next();
				if (appInfo.appId != appInfo2.appId)
					continue;
				alreadyAdded = true;
			}
			break;
		} while (true);
		if (!alreadyAdded) {
			gameApps.add(appInfo);
			saveGameApps(context);
		}
	}
	public final void setPackageName(Context context, String packageName) {
		this.packageName = packageName;
		getEditor(context).putString("shake_package_name", this.packageName).commit();
	}

	public final long getTimestamp() {
		return timestamp;
	}
	public final int getState() {
		return state;
	}
	public final List getGameApps() {
		// Returns the live list rather than a copy, so changes made through it are not saved until
		// addGameApp next persists the list.
		return gameApps;
	}
	public final String getPackageName() {
		return packageName;
	}
}
