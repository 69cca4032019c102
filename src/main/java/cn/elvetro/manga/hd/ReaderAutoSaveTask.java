/*
 * Attaches the recommendation menu beside the reader: only when the menu exists and neither ready
 * flag is set, it calls markPageReady, prepares the menu and sets it as the reader view's
 * right-side view.
 */
package cn.elvetro.manga.hd;

final class ReaderAutoSaveTask implements Runnable
{
	final ActivityBukaReader reader;

	ReaderAutoSaveTask(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		if (reader.mRecommendMenu != null && !reader.pageReady && !reader.ready)
		{
			ActivityBukaReader.markPageReady(reader);
			reader.mRecommendMenu.prepareShow();
			reader.mReader.getReaderView().setRightView(reader.mRecommendMenu);
		}
	}
}
