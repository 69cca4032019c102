package cn.elvetro.manga.hd;

final class ReaderPlayListener implements PlaybackListener
{
	final ActivityBukaReader reader;

	ReaderPlayListener(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onShow()
	{
	}

	@Override
	public final void onItemSelected(int event)
	{
		// Event 0 passes 1 and event 1 passes 0. The second call runs only when the first returns
		// true.
		if (event == 0)
		{
			if (ActivityBukaReader.access$3300(reader, 1))
			{
				ActivityBukaReader.access$3500(reader, 1);
				ActivityBukaReader.access$3800(reader);
			}
		}
		else if (event == 1
				&& ActivityBukaReader.access$3300(reader, 0))
		{
			ActivityBukaReader.access$3500(reader, 0);
			ActivityBukaReader.access$3800(reader);
		}
	}

	@Override
	public final void onHide()
	{
	}
}
