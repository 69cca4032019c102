/*
 * Connects the page loader to the reader. Each load result is moved onto the UI thread as a
 * ReaderPageTask, and loading is allowed only while the current network type is at least the
 * reader's netCond threshold.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.cache.LoadCallback;
import cn.elvetro.manga.logic.NetworkState;

final class ReaderCallback implements LoadCallback
{
	final ActivityBukaReader reader;

	ReaderCallback(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onLoadResult(int retCode, int clipId, int total)
	{
		reader.runOnUiThread(new ReaderPageTask(this, retCode, clipId, total));
	}

	@Override
	public final boolean canLoad()
	{
		NetworkState state = NetworkState.getInstance();
		return state.getNetworkType() >= reader.netCond;
	}
}
