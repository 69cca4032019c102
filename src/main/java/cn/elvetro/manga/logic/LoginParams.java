package cn.elvetro.manga.logic;

/**
 * What a login provider hands to the login screen: the third-party id and token with the profile
 * read from the provider, or the account name and its credential for an account login.
 */
public final class LoginParams {
	public String openId = "";
	public String accessToken = "";
	public long expireTime = 0;
	public String userName = "";
	public String token = "";
	public String nickName = "";
	public String avatarUrl = "";
	public int gender = 0;
	public String birthday = "";
	public String locationId = "";
}
