/*
 * Passes each focus change of an input view to the owner's updateRow, together with the
 * InputViewHolder given at construction. The second constructor ignores its extra byte argument.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener {
	
	final EditUserInfoFragment owner;
	private InputViewHolder holder;
	
	InputFocusListener(EditUserInfoFragment e,InputViewHolder h){
		owner = e;
		holder = h;
	}

	InputFocusListener(EditUserInfoFragment e, InputViewHolder h, byte unused) {
		this(e, h);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		owner.updateRow(holder, hasFocus);
	}

}
