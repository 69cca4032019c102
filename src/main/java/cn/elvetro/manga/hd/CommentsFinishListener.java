/*
 * Click handler that closes the owning ActivityComments by calling finish, whatever view it is
 * attached to.
 */
package cn.elvetro.manga.hd;

import android.view.View;

final class CommentsFinishListener implements View.OnClickListener {
	final ActivityComments activity;
	
	CommentsFinishListener(ActivityComments activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
