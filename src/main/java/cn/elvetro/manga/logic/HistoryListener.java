/*
 * Callbacks that history sync uses to report logo updates, sync state and thread running state.
 */
package cn.elvetro.manga.logic;

import java.util.HashMap;

public interface HistoryListener {
	/**
	 * The map holds manga id to joined logo path, and is sent once per fetch batch even when that
	 * batch added nothing.
	 */
	public void onHistoryMapUpdated(HashMap mapLogoUrl);
	public void onSyncStateChanged(boolean isConnected, boolean isValidCount);
	public void onRunningChanged(boolean running);
}
