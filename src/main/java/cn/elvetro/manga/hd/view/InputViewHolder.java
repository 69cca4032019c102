/*
 * Groups the views of one EditUserInfoFragment input row with an edited flag. InputTextWatcher
 * reads and clears that flag to refresh the row once.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

final class InputViewHolder {
	public ViewGroup container;
	public View panel;
	public EditText editText;
	public TextView hint;
	public boolean edited;
	
	final EditUserInfoFragment owner;
	
	InputViewHolder(EditUserInfoFragment e){
		owner = e;
	}
}
