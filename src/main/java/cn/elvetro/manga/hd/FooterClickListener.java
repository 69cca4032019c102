package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on a ViewNetListBase's footer asks for the next page again.
 */
final class FooterClickListener implements View.OnClickListener {
	final ViewNetListBase list;

	FooterClickListener(ViewNetListBase list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ViewNetListBase.clearEndReached(list);
		list.loadMore();
	}
}
