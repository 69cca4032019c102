/*
 * Runnable that asks the reader to report its reading time each time it runs.
 */
package cn.elvetro.manga.hd;

final class ReaderRefreshTask implements Runnable
{
	final ActivityBukaReader reader;

	ReaderRefreshTask(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		reader.reportReadTime();
	}
}
