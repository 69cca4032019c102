package cn.elvetro.manga.logic;

/**
 * The name offered to a user after a third-party login, with the message shown beside it.
 */
public final class UserNameInfo {
	public String userName = "";
	public String message = "";
}
