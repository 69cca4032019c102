package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The author link of the detail header: opens the author's works.
 */
final class DetailLinkClickListener implements View.OnClickListener {
	final ViewDetailInfo view;
	final String link;

	DetailLinkClickListener(ViewDetailInfo view, String link) {
		this.view = view;
		this.link = link;
	}

	@Override
	public final void onClick(View v) {
		if (view.listener != null) {
			view.listener.openAuthor(link);
		}
	}
}
