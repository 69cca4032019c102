package cn.elvetro.manga.hd.view;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {

	final EditUserInfoFragment owner;
	
	CancelClickListener2(EditUserInfoFragment e){
		owner = e;
	}

	@Override
	public final void onClick(View v) {
		EditUserInfoFragment.showGenderDialog(owner);
	}
}
