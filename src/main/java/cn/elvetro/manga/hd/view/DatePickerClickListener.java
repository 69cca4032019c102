/*
 * Passes a dialog button press back to the DatePickerDialog's own click handling.
 */
package cn.elvetro.manga.hd.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

final class DatePickerClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final EditUserInfoFragment dlg;

	DatePickerClickListener(EditUserInfoFragment dlg) {
		super();
		this.dlg = dlg;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		((DatePickerDialog) dialoginterface).onClick(dialoginterface, i);
	}
}
