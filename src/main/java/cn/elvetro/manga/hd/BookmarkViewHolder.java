/*
 * Holds the title and checkbox views of one bookmark row; the constructor sets only the activity,
 * so the caller assigns both views.
 */
package cn.elvetro.manga.hd;

import android.widget.CheckBox;
import android.widget.TextView;

final class BookmarkViewHolder
{
	final ActivityBookmark activity;
	public TextView titleView;
	public CheckBox checkBox;

	BookmarkViewHolder(ActivityBookmark activity)
	{
		this.activity = activity;
	}
}
