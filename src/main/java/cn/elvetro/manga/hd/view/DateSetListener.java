package cn.elvetro.manga.hd.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cn.elvetro.manga.logic.UserSessionManager;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditUserInfoFragment owner;

	DateSetListener(EditUserInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, hence the +1; fields are zero-padded into yyyy-MM-dd.
		String newDate = String.format("%04d-%02d-%02d", year, monthOfYear + 1,
				dayOfMonth);
		owner.birthdayRow.editText.setText(newDate);
		// The commit button appears only when the date differs from the stored birthday;
		// the session keeps the birthday in its extra field, and getExtra must not return null.
		if (!UserSessionManager.getInstance().getSession().getExtra()
				.equals(newDate)) {
			EditUserInfoFragment.markChanged(owner);
		}
	}
}
