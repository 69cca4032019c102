/*
 * Static accessors over the private shared-preferences file "bu", which holds the signed-in
 * account: its id, username, profile fields, sync flags and split key parts. Every method opens
 * the file again from the given Context. Every setter writes with a synchronous commit, so the
 * value is stored when the setter returns. Getters fall back to 0, "" or null when a key is
 * absent. clearAccount removes the account keys in one commit, including the synced flag for the
 * current id.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

// 同步状态、账号
public final class AccountStore {

	/**
	 * Returns 0 when no id has been saved.
	 */
	public static int getBukaId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getInt("bukaid", 0);
	}

	/**
	 * Null or empty input returns false and leaves the stored value unchanged. Otherwise the value
	 * is stored and the method returns true.
	 */
	public static boolean saveBirthday(Context context, String birthday) {
		if (birthday == null || "".equals(birthday)) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("birthday", birthday);
		editor.commit();

		return true;
	}

	/**
	 * Uses the same empty check as saveBirthday, for the "from" key.
	 */
	public static boolean saveFrom(Context context, String from) {
		if (from == null || "".equals(from)) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("from", from);
		editor.commit();

		return true;
	}

	/**
	 * Accepts any int, so unlike the string setters it always returns true.
	 */
	public static boolean saveGender(Context context, int gender) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("gender", gender);
		editor.commit();

		return true;
	}

	public static boolean saveSignature(Context context, String signature) {
		if (signature == null || "".equals(signature)) {
			return false;
		}

		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("signature", signature);
		editor.commit();

		return true;
	}

	/**
	 * Unlike the other setters, this returns commit's own result, so false means the write did not
	 * reach storage.
	 */
	public static boolean saveMask(Context context, int mask) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("mask", mask);

		return editor.commit();
	}

	/**
	 * No null check here. SharedPreferences treats a null string as removing the key.
	 */
	public static void saveUserImageUrl(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("userproimageurl", url);
		editor.commit();
	}

	public static void saveLastSyncTime(Context context, String lastSync) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("lastsynctime", lastSync);
		editor.commit();
	}

	public static void saveUsername(Context context, String username) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("username", username);
		editor.commit();
	}

	public static String getUsername(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("username", "");
	}

	public static String getLastSyncTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("lastsynctime", "");
	}

	/**
	 * Joins the two halves stored under this account id: the "k3_" part reversed, followed by the
	 * "k1_" part. For example, k3 "abc" and k1 "12" give "cba12". Returns null when either half is
	 * missing.
	 */
	public static String getKey1(Context context, int bukaId) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);

		String k1 = prefs.getString("k1_" + bukaId, null);
		String k3 = prefs.getString("k3_" + bukaId, null);
		if (k1 == null || k3 == null) {
			return null;
		}

		StringBuffer r1 = new StringBuffer(k3);
		r1.reverse();
		return r1.toString() + k1;
	}

	/**
	 * Assembles the key the same way as getKey1, but from the id-less "k1" and "k3" entries, which
	 * are the ones clearAccount removes.
	 */
	public static String getKey3(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);

		String k1 = prefs.getString("k1", null);
		String k3 = prefs.getString("k3", null);
		if (k1 == null || k3 == null) {
			return null;
		}

		StringBuffer r1 = new StringBuffer(k3);
		r1.reverse();
		return r1.toString() + k1;
	}

	/**
	 * Here k2 is reversed and k4 is appended unchanged. For example, k2 "ab" and k4 "cd" give
	 * "bacd". Returns null when either part is missing.
	 */
	public static String getKey2(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);

		String k2 = prefs.getString("k2", null);
		String k4 = prefs.getString("k4", null);
		if (k2 == null || k4 == null) {
			return null;
		}

		StringBuffer r1 = new StringBuffer(k2);
		r1.reverse();
		return r1.toString() + k4;
	}

	public static String getFrom(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("from", "");
	}

	public static String getOpenId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("openid", "");
	}

	public static String getUserImageUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("userproimageurl", "");
	}

	public static long getExpiresIn(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getLong("expiresin", 0);
	}

	public static int getGender(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getInt("gender", 0);
	}

	public static String getSignature(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("signature", "");
	}

	public static int getMask(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getInt("mask", 0);
	}

	public static String getBirthday(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getString("birthday", "");
	}

	public static int getOauthType(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getInt("oauthtype", 0);
	}

	public static void clearAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Only the id-less key parts are removed here. The per-id "k1_" and "k3_" entries read by
		// getKey1 stay in the file.
		editor.remove("k1");
		editor.remove("k2");
		editor.remove("k3");
		editor.remove("k4");

		editor.remove("bukaid");
		editor.remove("username");
		editor.remove("userproimageurl");
		editor.remove("oauthtype");
		editor.remove("openid");
		// The id is read from prefs, not the editor, so it still returns the old id even though
		// the removal of bukaid is already queued. Queued edits take effect only at commit.
		editor.remove("hasbeensynced_" + prefs.getInt("bukaid", 0));
		editor.remove("gender");
		editor.remove("from");

		editor.remove("birthday");
		editor.remove("signature");
		editor.remove("mask");

		editor.commit();
	}

	/**
	 * The sync flag is kept per account id under "hasbeensynced_" plus the id, so each account has
	 * its own flag. It is false until markSynced sets it.
	 */
	public static boolean isSynced(Context context, int bukaId) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		return prefs.getBoolean("hasbeensynced_" + bukaId, false);
	}

	public static void markSynced(Context context, int bukaId) {
		SharedPreferences prefs = context.getSharedPreferences("bu", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("hasbeensynced_" + bukaId, true);
		editor.commit();
	}

	/**
	 * Eager singleton. Every other method is static, so this instance holds no state.
	 */
	private static AccountStore instance = new AccountStore();

	private AccountStore() {
	}

	public static AccountStore instance() {
		return instance;
	}

}
