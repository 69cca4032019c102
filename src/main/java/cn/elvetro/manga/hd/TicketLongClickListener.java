/*
 * Opens the detail dialog for the long-pressed ticket, looked up by position in activity.tickets.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.ComicInfo;

/**
 * A long press on a ticket of ActivityUserTicket shows its details.
 */
final class TicketLongClickListener implements AdapterView.OnItemLongClickListener {
	final ActivityUserTicket activity;

	TicketLongClickListener(ActivityUserTicket activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		ActivityUserTicket.openTicketDialog(activity, (ComicInfo) activity.tickets.get(position));
		// Returning true marks the long press as handled, so no item click follows it.
		return true;
	}
}
