package cn.elvetro.manga.util;

public interface OnPairLoadedListener {
	/**
	 * PairLoadTask calls this with the second id after a delete succeeds.
	 */
	void onLoaded(int mSecondId);
}
