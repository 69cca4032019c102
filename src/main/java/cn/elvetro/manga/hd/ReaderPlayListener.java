/*
 * Handles the quality choice dialog: option 0 switches to quality 1 and option 1 switches to
 * quality 0. The choice is saved and the reader reloaded only when changeQuality reports a change.
 * Cancel, dismiss and other options do nothing.
 */
package cn.elvetro.manga.hd;

final class ReaderPlayListener implements ChoiceDialogListener
{
	final ActivityBukaReader reader;

	ReaderPlayListener(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onCancel()
	{
	}

	@Override
	public final void onChoose(int event)
	{
		if (event == 0)
		{
			if (ActivityBukaReader.changeQuality(reader, 1))
			{
				ActivityBukaReader.saveQuality(reader, 1);
				ActivityBukaReader.reload(reader);
			}
		}
		else if (event == 1
				&& ActivityBukaReader.changeQuality(reader, 0))
		{
			ActivityBukaReader.saveQuality(reader, 0);
			ActivityBukaReader.reload(reader);
		}
	}

	@Override
	public final void onDismiss()
	{
	}
}
