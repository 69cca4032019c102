/*
 * Runnable that the progress saver posts with a delay; each run performs one immediate save.
 */
package cn.elvetro.manga.hd;

final class ProgressSaveTask implements Runnable
{
	final ReaderProgressSaver saver;

	ProgressSaveTask(ReaderProgressSaver saver)
	{
		this.saver = saver;
	}

	@Override
	public final void run()
	{
		saver.saveNow();
	}
}
