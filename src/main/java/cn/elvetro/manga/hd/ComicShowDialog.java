package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.widget.TextView;

/**
 * Tells the user that the ticket is ordered, with a way to the user's account.
 */
final class ComicShowDialog extends Dialog {

	ComicShowDialog(ActivityComicShow activity, int orderId) {
		super(activity);
		setContentView(R.layout.dialog_comic_show);
		setTitle(R.string.comic_show_ordered_title);
		((TextView) findViewById(R.id.comic_show_dialog_message)).setText(
				activity.getString(R.string.comic_show_ordered, orderId));
		findViewById(R.id.comic_show_dialog_account).setOnClickListener(new ComicShowUserInfoListener(activity, this));
		setCanceledOnTouchOutside(true);
	}
}
