package cn.elvetro.manga.hd;

/**
 * App-wide account state: whether downloads are running (they block account changes) and
 * whether the start screen should prompt for an account.
 */
public final class AccountManager {
	public static boolean promptOnStart = false;

	private static final AccountManager instance = new AccountManager();

	private volatile boolean downloading = false;

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return instance;
	}

	public final void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
