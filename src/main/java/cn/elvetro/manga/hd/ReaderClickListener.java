/*
 * Click handler that shows or hides the reader menu through toggle, and ignores clicks until the
 * menu exists.
 */
package cn.elvetro.manga.hd;

import android.view.View;

final class ReaderClickListener implements View.OnClickListener
{
	final ActivityBukaReader reader;

	ReaderClickListener(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onClick(View v)
	{
		if (reader.menu != null)
			reader.menu.toggle();
	}
}
