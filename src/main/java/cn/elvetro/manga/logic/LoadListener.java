/*
 * Callback pair: onStart when loading begins, onResult with the loaded HomeResult.
 */
package cn.elvetro.manga.logic;

public interface LoadListener {
	void onStart();
	void onResult(HomeResult result);
}
