/*
 * Stores one gift code per game in the private preferences file gift_code, under keys such as
 * game_gift_42. The singleton is created lazily and caches the preferences and editor from the
 * first context it gets. saveGiftCode commits synchronously and returns whether the write
 * succeeded, and getGiftCode returns an empty string for a game that has no saved code.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

public final class GiftCodeStore {
	private static GiftCodeStore instance = null;
	private android.content.SharedPreferences prefs = null;
	private android.content.SharedPreferences.Editor editor = null;

	public static GiftCodeStore getInstance(){
		if(instance == null)
			instance = new GiftCodeStore();
		
		return instance;
	}
	
	private GiftCodeStore(){}

	private SharedPreferences getPrefs(Context context){
		if(prefs == null)
			prefs = context.getSharedPreferences("gift_code", Context.MODE_PRIVATE);
		
		return prefs;
	}
	
	public String getGiftCode(Context context, int gameId){
		return getPrefs(context).getString(String.format("game_gift_%d", gameId), "");
	}
	
	public boolean saveGiftCode(Context context, int gameId, String gift){
		if(editor == null)
			editor = getPrefs(context).edit();
		
		return editor.putString(String.format("game_gift_%d", gameId), gift).commit();
	}
}
