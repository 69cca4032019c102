package cn.elvetro.manga.hd;

import android.app.Activity;

import cn.elvetro.manga.logic.LogicPlugin;
import cn.elvetro.manga.logic.StatusCallback;

/**
 * Login type 2, a third-party sign-in whose service this program does not reach: like the QQ and
 * Facebook providers it signs no one in, and every attempt is reported to the callback as a
 * failure (event 2, no params).
 */
public final class ViewerType2 extends LogicPlugin {
	@Override
	public final void execute(Activity parent, StatusCallback callback) {
		if (callback != null)
			callback.onEvent(2, null);
	}
}
