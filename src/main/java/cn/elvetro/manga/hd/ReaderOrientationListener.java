/*
 * Switches the reader between the two landscape orientations as the device turns, and requests a
 * new orientation only when it differs from the stored one.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.OrientationEventListener;

public final class ReaderOrientationListener extends OrientationEventListener
{
	final ActivityBukaReader reader;

	public ReaderOrientationListener(ActivityBukaReader reader, Context context)
	{
		super(context, 3);
		this.reader = reader;
	}

	@Override
	public final void onOrientationChanged(int oritation)
	{
		// -1 is the unknown reading reported when the device lies flat, so nothing changes.
		if (oritation == -1)
			return;
		// Readings from 31 to 149 degrees select reverse landscape (8), and readings from 241 to
		// 329 select landscape (0). For example, 90 gives 8 and 270 gives 0, while readings near 0
		// or 180 change nothing.
		if (oritation > 30 && oritation < 150)
		{
			if (reader.screenOrient != 8)
			{
				reader.screenOrient = 8;
				reader.setRequestedOrientation(reader.screenOrient);
			}
		}
		else if (oritation < 330 && oritation > 240)
		{
			if (reader.screenOrient != 0)
			{
				reader.screenOrient = 0;
				reader.setRequestedOrientation(reader.screenOrient);
			}
		}
	}
}
