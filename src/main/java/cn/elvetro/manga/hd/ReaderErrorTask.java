/*
 * UI-thread task, posted by the event listener, that shows the bad-page message in the reader's
 * loading view if that view exists.
 */
package cn.elvetro.manga.hd;

final class ReaderErrorTask implements Runnable
{
	final ReaderEventListener listener;

	ReaderErrorTask(ReaderEventListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		if (listener.reader.mLoadingView != null)
		{
			listener.reader.mLoadingView
					.showMessage(listener.reader.getString(R.string.str_error_bad_page));
		}
	}
}
