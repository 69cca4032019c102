package cn.elvetro.manga.hd;

import android.app.Activity;
import android.view.View;

/**
 * A title bar's back button closes its screen.
 */
final class BackClickListener implements View.OnClickListener {
	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
