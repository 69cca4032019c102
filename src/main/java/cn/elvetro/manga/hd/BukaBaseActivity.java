package cn.elvetro.manga.hd;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Base of the reader and search screens. onCreate runs the package and token checks before the
 * subclass builds its screen; a failed check closes the screen.
 */
public abstract class BukaBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPackageName();
		checkToken();
		onPrepare();
	}

	@Override
	protected void onDestroy() {
		onCleanup();
		super.onDestroy();
	}

	protected void onPrepare() {
	}

	protected void onCleanup() {
	}

	/**
	 * The app must run under the package its classes were built for.
	 */
	protected void checkPackageName() {
		if (!BukaBaseActivity.class.getPackage().getName().equals(getPackageName()))
			finish();
	}

	/**
	 * The installed package must be known to the package manager under the same name.
	 */
	protected void checkToken() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (info == null || !getPackageName().equals(info.packageName))
				finish();
		} catch (PackageManager.NameNotFoundException e) {
			finish();
		}
	}
}
