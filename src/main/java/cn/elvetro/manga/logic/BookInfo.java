package cn.elvetro.manga.logic;

/**
 * A manga's book data for the bookshelf list: its title, cover URL, author and status.
 */
public final class BookInfo {
	public String title;
	public String cover;
	public String author;
	public int status;
}
