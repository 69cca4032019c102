/*
 * Handles both buttons of the set-name dialog: the OK button submits the name, and any other view
 * hides the dialog.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SetUserNameClickListener implements android.view.View.OnClickListener {
	
	final HDViewSetUserName dlg;

	SetUserNameClickListener(HDViewSetUserName hdviewsetusername) {
		super();
		dlg = hdviewsetusername;
		
	}

	@Override
	public final void onClick(View view)
    {
        ((InputMethodManager)dlg.getContext().getSystemService("input_method")).hideSoftInputFromWindow(dlg.nameInput.getWindowToken(), 2);
        if (view.getId() == R.id.hd_btn_setname_ok)
            HDViewSetUserName.submitUserName(dlg);
        else
            dlg.hide();
    }
}
