package cn.elvetro.manga.hd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import cn.elvetro.manga.util.Dimension;
import cn.elvetro.manga.util.DialogSizes;

/**
 * A screen shown as a dialog-sized window. refresh() sizes the window; subclasses extend it to
 * refresh their own parts, and it runs again when the configuration changes.
 */
public class HDActivityDialog extends BukaHDBaseActivity {

	protected void refresh() {
		Dimension size = DialogSizes.getDialogSize(this, 0);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = size.width;
		attr.height = size.height;
		getWindow().setAttributes(attr);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refresh();
	}
}
