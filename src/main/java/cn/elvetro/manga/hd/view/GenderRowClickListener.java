/*
 * A tap on the view this is attached to opens the owning EditUserInfoFragment's gender dialog
 * through its static helper.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class GenderRowClickListener implements View.OnClickListener {

	final EditUserInfoFragment owner;
	
	GenderRowClickListener(EditUserInfoFragment e){
		owner = e;
	}

	@Override
	public final void onClick(View v) {
		EditUserInfoFragment.showGenderDialog(owner);
	}
}
