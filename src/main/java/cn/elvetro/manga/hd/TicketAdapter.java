package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import cn.elvetro.manga.logic.ComicInfo;

/**
 * ActivityUserTicket's gallery: each ticket as its QR code, tagged "qrcode_<position>" for the
 * code's picture to find it, with its show's name and two buttons.
 */
final class TicketAdapter extends BaseAdapter implements QRCodeListener {
	final ActivityUserTicket activity;

	TicketAdapter(ActivityUserTicket activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.tickets == null ? 0 : activity.tickets.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.tickets.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Each item is galleryHeight wide: a square code over a bar galleryBottom - galleryHeight
	 * high. The code's picture is made in the background the first time.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewQRCode view = convertView != null ? (ViewQRCode) convertView : new ViewQRCode(activity);
		view.setLayoutParams(new Gallery.LayoutParams(activity.galleryHeight, activity.galleryBottom));
		view.adjustQrSize();
		view.setBackgroundRes(R.color.ticket_code_background);
		ComicInfo ticket = (ComicInfo) getItem(position);
		view.setTag(String.format("qrcode_%d", position));
		view.setTitle(ticket.comicBase.name);
		view.setData(ticket.name, position);
		int color = activity.getResources().getColor(R.color.ticket_button_text);
		view.setButtonText(activity.getString(R.string.ticket_details), color, 1);
		view.setButtonText(activity.getString(R.string.ticket_share), color, 2);
		view.setListener(this);
		Bitmap code = activity.bitmapCache.getCachedBitmap(position);
		view.setQrBitmap(code);
		if (code == null) {
			activity.bitmapCache.enqueue(position, ticket.name, activity.galleryHeight, 0xff000000);
		}
		return view;
	}

	@Override
	public final void onAction(int position, int buttonType) {
		activity.onTicketAction(position, buttonType);
	}
}
