package cn.elvetro.manga.util;

public interface OnItemLoadedListener {
	/**
	 * ItemLoadTask calls this with the item id after a delete succeeds.
	 */
	void onLoaded(int mItemId);
}
