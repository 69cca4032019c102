/*
 * Declares an availability check and an event handler that takes a message type and login
 * parameters.
 */
package cn.elvetro.manga.logic;

public interface StatusCallback {
	boolean isAvailable();
	void onEvent(int msgType, LoginParams res);
}
