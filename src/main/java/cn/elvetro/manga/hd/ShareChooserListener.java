package cn.elvetro.manga.hd;

/**
 * The choice made in a ShareChooserDialog: 0 shares the picture with QQ, 1 saves it.
 */
interface ShareChooserListener {
	void onShareChoice(int which);
}
