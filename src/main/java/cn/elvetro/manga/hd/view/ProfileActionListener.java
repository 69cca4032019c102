/*
 * Callback for two actions on a user profile, each given the uid and nickname.
 */
package cn.elvetro.manga.hd.view;

public interface ProfileActionListener {
	void onPrimaryAction(int uid, String nickName);

	void onSecondaryAction(int uid, String nickName);
}
