/*
 * Plain holder for a key string and its value string.
 */
package cn.elvetro.manga.logic;

public final class StringPair2 {
	public String key;
	public String value;
}
