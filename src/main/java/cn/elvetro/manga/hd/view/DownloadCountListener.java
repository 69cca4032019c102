/*
 * Receives grid load results: onCountReady gets 0 when loading produced no items, otherwise the
 * item count.
 */
package cn.elvetro.manga.hd.view;

public interface DownloadCountListener {
	public abstract void onCountReady(int count);

	public abstract void onLoadFinished();
}
