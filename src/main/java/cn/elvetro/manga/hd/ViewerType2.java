package cn.elvetro.manga.hd;

import android.app.Activity;

import cn.elvetro.manga.logic.LogicPlugin;
import cn.elvetro.manga.logic.StatusCallback;

/**
 * Login with an account used before: the login screen offers its remembered accounts (it opens
 * the list when asked whether it is available) and logs in with the one picked.
 */
public final class ViewerType2 extends LogicPlugin {
	@Override
	public final void execute(Activity parent, StatusCallback callback) {
		if (callback != null)
			callback.isAvailable();
	}
}
