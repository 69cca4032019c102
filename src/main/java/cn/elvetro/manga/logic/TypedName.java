/*
 * Plain holder pairing an integer type and size with a name.
 */
package cn.elvetro.manga.logic;

public final class TypedName {
	public int type;
	public String name;
	public int size;
}
