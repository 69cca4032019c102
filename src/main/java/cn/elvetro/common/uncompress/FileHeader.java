/*
 * Mutable record of one archive entry: name, size, start offset and list position.
 */
package cn.elvetro.common.uncompress;

public final class FileHeader {
    public String name;
    public long size;
    public int offset;
    public int index;
}
