/*
 * Callback run by UserSessionManager.notifyListeners, which logout calls after clearing the
 * session.
 */
package cn.elvetro.manga.logic;

public interface SessionListener {

	void onSessionChanged();

}
