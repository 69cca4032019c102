/*
 * Dialog button handler with an empty body. The owning fragment is held, but a click takes no
 * action here.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final EditUserInfoFragment owner;

	EmptyClickListener(EditUserInfoFragment hdfragmentedituserinfo) {
		owner = hdfragmentedituserinfo;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
