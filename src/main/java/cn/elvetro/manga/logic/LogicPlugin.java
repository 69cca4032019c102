/*
 * Base type for pluggable actions run from an Activity. Only execute must be overridden; the other
 * hooks do nothing, report no title and report not available unless a subclass changes them.
 */
package cn.elvetro.manga.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class LogicPlugin {
	public String getTitle(Context ctx) {
		return null;
	}

	public void onStart() {
	}

	public abstract void execute(final Activity parent, StatusCallback callback);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}

	public boolean isAvailable() {
		return false;
	}

	public void init(Context ctx) {
	}
}
