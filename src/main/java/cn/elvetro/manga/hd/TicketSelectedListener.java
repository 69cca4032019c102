package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the ticket in the middle of ActivityUserTicket's gallery as the one to share or save.
 */
final class TicketSelectedListener implements AdapterView.OnItemSelectedListener {
	final ActivityUserTicket activity;

	TicketSelectedListener(ActivityUserTicket activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		activity.selectedPosition = position;
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
