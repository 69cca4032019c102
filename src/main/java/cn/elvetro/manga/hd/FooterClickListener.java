package cn.elvetro.manga.hd;

import android.view.View;

/**
 * A tap on the list's footer loads the next page, until all are loaded.
 */
final class FooterClickListener implements View.OnClickListener {
	final ViewNetListBase list;

	FooterClickListener(ViewNetListBase list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		if (!list.endReached)
			list.loadMore();
	}
}
