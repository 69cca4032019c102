/*
 * Receives the signup outcome: return code, message, user id, username and token.
 */
package cn.elvetro.manga.logic;

public interface SignupResultListener {

	public void onResult(int ret, String msg, int uid, String username, String token);
	
}
