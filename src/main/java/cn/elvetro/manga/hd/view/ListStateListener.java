/*
 * Callbacks LoadTask fires when a page load starts, finds nothing, and succeeds.
 */
package cn.elvetro.manga.hd.view;

public interface ListStateListener {

	public abstract void onLoadStart();

	public abstract void onListEmpty();

	public abstract void onLoadFinished();

}
