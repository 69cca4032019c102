/*
 * Keeps the signed-in account in memory for the whole app and mirrors it to storage. initialize
 * loads it once from AccountStore into a ListItemState whose generic fields carry account data:
 * type is the user id, title the 32-character key, pages the oauth type, desc the username,
 * selected the auto-login flag, and so on. saveSession writes the account back to the "bu"
 * preferences, the single-field save methods go through AccountStore, and logout clears both and
 * notifies registered SessionListeners. Methods that touch the session lock on the manager, while
 * the listener list has its own lock.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserSessionManager {
	/**
	 * Registered listeners in the order they were added, duplicates included; guarded by the
	 * list's own monitor, not the manager's.
	 */
	private List listeners = new ArrayList();
	/**
	 * null until initialize; most methods treat null as logged out, but logout does not check for
	 * it.
	 */
	private ListItemState session;
	private static UserSessionManager instance;

	private UserSessionManager() {
	}

	public static UserSessionManager getInstance() {
		if (instance == null) {
			instance = new UserSessionManager();
		}
		return instance;
	}

	/**
	 * Returns false at the first missing required field: a zero user id, a key that isn't 32
	 * characters long, a zero oauth type or an empty username. Every setter runs only after all
	 * checks pass, so a failed load leaves the session unchanged.
	 */
	private synchronized boolean loadSession(Context context) {
		AccountStore.instance();
		int userId = AccountStore.getBukaId(context);
		if (userId == 0) {
			return false;
		}

		AccountStore.instance();
		String key3 = AccountStore.getKey3(context);
		if (key3 == null || key3.length() != 32) {
			return false;
		}

		AccountStore.instance();
		int oauthType = AccountStore.getOauthType(context);
		// Any nonzero type passes here, while isLoggedIn also needs 1 to 7; a stored 9 loads but
		// doesn't count as logged in.
		if (oauthType == 0) {
			return false;
		}

		AccountStore.instance();
		String username = AccountStore.getUsername(context);
		if (username == null || username.equals("")) {
			return false;
		}

		AccountStore.instance();
		String openId = AccountStore.getOpenId(context);
		AccountStore.instance();
		String key2 = AccountStore.getKey2(context);
		AccountStore.instance();
		long expiresIn = AccountStore.getExpiresIn(context);
		AccountStore.instance();
		String userImageUrl = AccountStore.getUserImageUrl(context);
		AccountStore.instance();
		// The synced flag for this user id becomes the auto-login flag that isAutoLogin reads.
		boolean synced = AccountStore.isSynced(context, userId);
		AccountStore.instance();
		int gender = AccountStore.getGender(context);
		AccountStore.instance();
		String from = AccountStore.getFrom(context);
		AccountStore.instance();
		String birthday = AccountStore.getBirthday(context);
		AccountStore.instance();
		String signature = AccountStore.getSignature(context);
		AccountStore.instance();
		int mask = AccountStore.getMask(context);

		session.setType(userId);
		session.setTitle(key3);
		session.setTime(expiresIn);
		session.setPages(oauthType);
		session.setCover(openId);
		session.setAuthor(key2);
		session.setDesc(username);
		session.setUrl(userImageUrl);
		session.setSelected(synced);
		session.setStatus(gender);
		session.setTag(from);
		session.setExtra(birthday);
		session.setNote(signature);
		session.setPosition(mask);
		return true;
	}

	private synchronized void clearSession(Context context) {
		AccountStore.instance();
		// The store is cleared before the in-memory fields are reset to 0, "" and false; the
		// object itself stays, so getSession keeps returning it.
		AccountStore.clearAccount(context);

		session.setType(0);
		session.setTitle("");
		session.setPages(0);
		session.setCover("");
		session.setAuthor("");
		session.setTime(0L);
		session.setDesc("");
		session.setUrl("");
		session.setSelected(false);
		session.setStatus(0);
		session.setTag("");
		session.setExtra("");
		session.setNote("");
		session.setPosition(0);
	}

	public final void initialize(Context context) {
		// Only the first call loads; later calls keep the in-memory session even if storage has
		// changed, and the ignored load result means a failed load leaves an empty session.
		if (session == null) {
			session = new ListItemState();
			loadSession(context.getApplicationContext());
		}
	}

	public final void addListener(SessionListener listener) {
		// Adding the same listener twice makes it be notified twice, until removeListener drops
		// both entries.
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	/**
	 * Runs under this manager's lock over a copy taken under the list's lock. Null entries are
	 * skipped.
	 */
	public final synchronized void notifyListeners() {
		if (this.listeners != null) {
			List snapshot;
			synchronized (this.listeners) {
				// Copying under the list lock lets listeners add or remove themselves during the
				// callback without disturbing the iteration.
				snapshot = new ArrayList(this.listeners);
			}
			Iterator it = snapshot.iterator();
			while (it.hasNext()) {
				SessionListener listener = (SessionListener) it.next();
				if (listener != null) {
					listener.onSessionChanged();
				}
			}
		}
	}

	public final void removeListener(SessionListener listener) {
		synchronized (this.listeners) {
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				// Matches by identity and removes every matching entry.
				if (it.next() == listener) {
					it.remove();
				}
			}
		}
	}

	public final synchronized boolean saveSession(Context context) {
		boolean saved = false;
		// Nothing is written unless isLoggedIn holds.
		if (isLoggedIn()) {
			AccountStore.instance();
			int userId = this.session.getType();
			String sessionKey = this.session.getTitle();
			String openId = this.session.getCover();
			String keyBlob = this.session.getAuthor();
			String username = this.session.getDesc();
			String userImageUrl = this.session.getUrl();
			int oauthType = this.session.getPages();
			String from = this.session.getTag();
			String birthday = this.session.getExtra();
			String signature = this.session.getNote();
			long expiresIn = this.session.getTime();
			int gender = this.session.getStatus();
			int mask = this.session.getPosition();
			// save session key
			if (sessionKey != null && sessionKey.length() == 32) {
				// The 32-character key splits into 20 + 12 characters: the last 12 go to k1 and
				// the first 20, reversed, go to k3, both also stored under per-user names such as
				// k1_5 for user 5.
				String key1 = sessionKey.substring(0, 20);
				String key3 = sessionKey.substring(20, 32);
				String key2 = new StringBuffer(key1).reverse().toString();

				SharedPreferences sharedPreferences = context
						.getSharedPreferences("bu", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("k1", key3);
				editor.putString("k3", key2);
				editor.putString("k1_" + userId, key3);
				editor.putString("k3_" + userId, key2);
				editor.commit();
				saved = true;
			}

			// Each stage runs only if the one before it wrote something; an empty author stops
			// after the k1/k3 commit and returns false.
			if (saved) {
				saved = false;
				if (keyBlob != null && !keyBlob.equals("")) {
					// author splits at length / 2, rounded down: 9 characters give a 4-character
					// part, stored reversed as k2, and a 5-character part stored as k4.
					int firstHalfLength = keyBlob.length() / 2;
					String key2_1a = keyBlob.substring(0, firstHalfLength);
					String key2_1b = keyBlob.substring(firstHalfLength,
							keyBlob.length());
					String key2 = new StringBuffer(key2_1a).reverse()
							.toString();

					SharedPreferences sharedPreferences = context
							.getSharedPreferences("bu", 0);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("k2", key2);
					editor.putString("k4", key2_1b);
					editor.commit();
					saved = true;
				}

				if (saved) {
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("bu", 0);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("bukaid", userId);
					editor.putString("username", username);
					editor.putString("openid", openId);
					editor.putString("userproimageurl", userImageUrl);
					editor.putInt("oauthtype", oauthType);
					editor.putInt("gender", gender);
					editor.putString("from", from);
					editor.putString("birthday", birthday);
					editor.putString("signature", signature);
					editor.putInt("mask", mask);
					editor.putLong("expiresin", expiresIn);
					// The return value is this commit's outcome; the results of the earlier
					// commits aren't checked.
					saved = editor.commit();
				}
			}
		}
		return saved;
	}

	/**
	 * Each single-field save from here on writes one session field through AccountStore and does
	 * nothing before initialize.
	 */
	public final synchronized void saveUsername(Context context) {
		if (this.session != null) {
			AccountStore.instance();
			AccountStore.saveUsername(context, this.session.getDesc());
		}
	}

	public final synchronized boolean isLoggedIn() {
		// Same required fields as loadSession, with the oauth type limited to 1 through 7.
		if (this.session != null
				&& this.session.getType() != 0
				&& this.session.getTitle() != null
				&& this.session.getTitle().length() == 32
				&& this.session.getPages() > 0
				&& this.session.getPages() <= 7
				&& this.session.getDesc() != null
				&& !this.session.getDesc().equals("")) {
			return true;
		}
		return false;
	}

	public final synchronized void saveUserPhoto(Context context) {
		if (session != null) {
			AccountStore.instance();
			AccountStore.saveUserImageUrl(context, session.getUrl());
		}
	}

	public final synchronized boolean isAutoLogin() {
		if (this.session != null) {
			return this.session.isSelected();
		}
		return false;
	}

	/**
	 * Returns the live object, so changes made through it bypass this manager's lock.
	 */
	public final synchronized ListItemState getSession() {
		return this.session;
	}

	public final synchronized void saveGender(Context context) {
		if (this.session != null) {
			AccountStore.instance();
			AccountStore.saveGender(context, this.session.getStatus());
		}
	}

	public final synchronized void saveOauthSource(Context context) {
		if (this.session != null) {
			AccountStore.instance();
			AccountStore.saveFrom(context, this.session.getTag());
		}
	}

	public final synchronized void saveBirthday(Context context) {
		if (session != null) {
			AccountStore.instance();
			AccountStore.saveBirthday(context, session.getExtra());
		}
	}

	public final synchronized void saveSignature(Context context) {
		if (session != null) {
			AccountStore.instance();
			AccountStore.saveSignature(context, session.getNote());
		}
	}

	public final synchronized void saveMask(Context context) {
		if (session != null) {
			AccountStore.instance();
			AccountStore.saveMask(context, session.getPosition());
		}
	}

	public final synchronized void enableAutoLogin(Context context) {
		if (session != null) {
			// Sets the flag in memory and marks this user id as synced, so the next loadSession
			// restores auto-login.
			session.setSelected(true);
			AccountStore.instance();
			AccountStore.markSynced(context, session.getType());
		}
	}

	public final synchronized void logout(Context context) {
		// The viewer is looked up by the oauth type before clearSession resets it to 0; this needs
		// initialize first, because getSession() is used without a null check.
		LogicPlugin logicPlugin = ViewerFactory.createViewer(getSession()
				.getPages());
		if (logicPlugin != null) {
			logicPlugin.init(context);
		}
		clearSession(context);
		// Listeners run after the session is cleared, so they see the logged-out state.
		getInstance().notifyListeners();
		AccountStore.instance();
		// Afterwards the stored last sync time is blanked and the social sharing preferences are
		// cleared.
		AccountStore.saveLastSyncTime(context, "");
		SocialSharePrefs.getInstance();
		SocialSharePrefs.clearAll(context);
	}
}
