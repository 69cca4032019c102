/*
 * Retries the next page load when the list footer is tapped, but only once an adapter exists and
 * retrying is enabled.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {

	final HDViewNetListBase owner;
	
	LoadMoreClickListener(HDViewNetListBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.listAdapter != null && owner.retryEnabled) {
			owner.prepareRetry();
			owner.loadNext();
		}
	}
}
