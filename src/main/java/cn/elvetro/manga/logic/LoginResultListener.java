/*
 * Receives the login outcome: return code, message, username and token.
 */
package cn.elvetro.manga.logic;

public interface LoginResultListener {
	public void onResult(int ret, String msg, String username, String token);
}
