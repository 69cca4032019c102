/*
 * After every text change, marks the owner's form as changed through markChanged. If the holder's
 * edited flag is set, it first clears the flag and refreshes the row once through updateRow as
 * focused.
 */
package cn.elvetro.manga.hd.view;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	
	final EditUserInfoFragment owner;
	private InputViewHolder holder;
	
	public InputTextWatcher(EditUserInfoFragment e,InputViewHolder h){
		owner = e;
		holder = h;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The flag is cleared before updateRow, so the refresh runs only on the first change after
		// edited was set, not on every keystroke.
		if(holder.edited){
			holder.edited = false;
			
			owner.updateRow(holder, true);
		}
		
		EditUserInfoFragment.markChanged(owner);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
