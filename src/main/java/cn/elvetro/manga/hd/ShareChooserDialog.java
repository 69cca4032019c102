package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Asks what to do with a ticket's picture: share it with QQ or save it on the device.
 */
final class ShareChooserDialog extends Dialog implements View.OnClickListener {
	private ShareChooserListener listener;

	ShareChooserDialog(Context context) {
		super(context);
		setTitle(R.string.ticket_share_title);
		setContentView(R.layout.dialog_ticket_share);
		findViewById(R.id.ticket_share_qq).setOnClickListener(this);
		findViewById(R.id.ticket_share_save).setOnClickListener(this);
	}

	final void setListener(ShareChooserListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		if (listener != null) {
			listener.onShareChoice(v.getId() == R.id.ticket_share_qq ? 0 : 1);
		}
	}
}
