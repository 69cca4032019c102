package cn.elvetro.manga.hd.view;

public interface ItemActionListener4 {
	void onPrimaryAction(int uid, String nickName);

	void onSecondaryAction(int uid, String nickName);
}
