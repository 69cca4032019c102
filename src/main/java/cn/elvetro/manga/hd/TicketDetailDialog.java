package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.elvetro.manga.logic.ComicInfo;
import cn.elvetro.manga.logic.TitleInfo;

/**
 * A ticket's details: its code and order, and when and where its comic show is held.
 */
final class TicketDetailDialog extends Dialog {

	TicketDetailDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_ticket_info);
		setCanceledOnTouchOutside(true);
	}

	private void setText(int viewId, int formatId, Object... args) {
		((TextView) findViewById(viewId)).setText(getContext().getString(formatId, args));
	}

	/**
	 * TicketList keeps the ticket's code in name and its order in type; the show's start and end
	 * times in lastUp and summary, its address in rawTitle, subway and bus routes in tagText and
	 * extraText.
	 */
	final void setTicket(ComicInfo ticket) {
		TitleInfo show = ticket.comicBase;
		setTitle(show.name);
		setText(R.id.ticket_info_code, R.string.ticket_code, ticket.name);
		setText(R.id.ticket_info_order, R.string.ticket_order, ActivityUserTicket.formatTicketCode(ticket.type, ""));
		setText(R.id.ticket_info_time, R.string.comic_show_time, show.lastUp, show.summary);
		setText(R.id.ticket_info_address, R.string.comic_show_address, show.rawTitle);
		setText(R.id.ticket_info_subway, R.string.comic_show_subway, show.tagText);
		setText(R.id.ticket_info_bus, R.string.comic_show_bus, show.extraText);
	}
}
