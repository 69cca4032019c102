/*
 * Shows the loading bar, fetches the tickets on a background thread and stores them there. On the
 * UI thread it then reloads the unused tickets for uid from storage and refreshes the gallery.
 * Every outcome is passed on by its code.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.TicketList;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Fetches the user's tickets from the server into the ticket database, then shows the unused ones;
 * without an answer the stored tickets stay.
 */
final class TicketLoadTask extends CompatAsyncTask {
	final ActivityUserTicket activity;
	private final int uid;
	private final String userKey;

	TicketLoadTask(ActivityUserTicket activity, int uid, String userKey) {
		this.activity = activity;
		this.uid = uid;
		this.userKey = userKey;
	}

	final void start(Void[] params) {
		executeCompat((Object[]) params);
	}

	@Override
	protected final void onPreExecute() {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		TicketList result = new ApiClient().getUserTicket(uid, userKey);
		if (result != null && result.returnCode == 0 && result.tickets != null) {
			// Saving runs on the worker thread, so the database already holds the tickets when
			// onPostExecute reads them.
			activity.ticketLogic.saveTickets(result.tickets);
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		TicketList list = (TicketList) result;
		// The bar is hidden whatever the outcome.
		activity.loadingBar.setVisibility(View.GONE);
		// A missing answer becomes code -1, so showEmptyState can tell it apart from a server
		// code.
		int code = list == null ? -1 : list.returnCode;
		// For any code but 0, activity.tickets and the gallery stay as they were.
		if (code == 0) {
			activity.tickets = activity.ticketLogic.getUnusedTickets(uid);
			activity.ticketAdapter.notifyDataSetChanged();
		}
		ActivityUserTicket.showEmptyState(activity, code);
	}
}
