/*
 * On any click, whichever view it came from, opens the owning EditUserInfoFragment's birthday
 * picker.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {

	final EditUserInfoFragment owner;
	
	ButtonClickListener(EditUserInfoFragment e){
		owner = e;
	}

	@Override
	public final void onClick(View v) {
		EditUserInfoFragment.showBirthdayPicker(owner);
	}
}
