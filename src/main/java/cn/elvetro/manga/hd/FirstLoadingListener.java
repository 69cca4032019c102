package cn.elvetro.manga.hd;

/**
 * The cancel button of the first-loading view.
 */
public interface FirstLoadingListener {
	void onCancel();
}
