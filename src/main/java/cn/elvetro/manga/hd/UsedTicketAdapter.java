package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.ComicInfo;

/**
 * ViewUsedTicketList's rows: the show's picture, tagged with the ticket's id for the picture to
 * find it, its name, the ticket's code and when it was used.
 */
final class UsedTicketAdapter extends BaseAdapter {
	final ViewUsedTicketList list;

	UsedTicketAdapter(ViewUsedTicketList list) {
		this.list = list;
	}

	@Override
	public final int getCount() {
		return list.tickets == null ? 0 : list.tickets.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.tickets.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * TicketList keeps the ticket's code in name and its use time in bus; the show's logo in
	 * author.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(list.getContext(), R.layout.item_used_ticket, null);
		}
		ComicInfo ticket = (ComicInfo) getItem(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.used_ticket_cover);
		cover.setTag(ticket.id);
		Bitmap bitmap = list.imageLoader.getBitmap(ticket.comicBase.id);
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.default_manga_art);
			list.imageLoader.requestPage(ticket.comicBase.id, ticket.comicBase.author);
		}
		((TextView) convertView.findViewById(R.id.used_ticket_name)).setText(ticket.comicBase.name);
		((TextView) convertView.findViewById(R.id.used_ticket_code)).setText(
				list.getContext().getString(R.string.ticket_code, ticket.name));
		((TextView) convertView.findViewById(R.id.used_ticket_time)).setText(TextUtils.isEmpty(ticket.bus) ? ""
				: list.getContext().getString(R.string.ticket_used_on, ticket.bus));
		return convertView;
	}
}
