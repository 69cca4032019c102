package cn.elvetro.manga.hd;

/**
 * Told when the user-name popup is done: the name is set.
 */
public interface SetUserNameCallback {
	void onDismiss();
}
