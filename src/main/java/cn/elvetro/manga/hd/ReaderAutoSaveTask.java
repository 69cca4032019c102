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
		// Shows the recommend view only while neither pageReady nor ready is set, preparing it
		// before display.
		if (reader.recommend != null && !reader.pageReady && !reader.ready)
		{
			ActivityBukaReader.access$4300(reader);
			reader.recommend.prepare();
			reader.reader.getView().display(reader.recommend);
		}
	}
}
