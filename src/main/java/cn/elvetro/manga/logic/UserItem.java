package cn.elvetro.manga.logic;

/**
 * One contributor entry of a CopyrightInfo.
 */
public final class UserItem {
	public int id;
	public String name;
	public int userId;
	public String userName;
	public String version;
	public String head;
	public int gender;
	public String pubTime;
	public String text;
}
