package cn.elvetro.manga.service;

import android.content.Context;

/**
 * Contract for services that can be started with a Context, stopped and enabled.
 */
public interface ServiceControl {
	void stop();
	void start(Context context);
	void setEnabled(boolean state);
}
