/*
 * Holds one range of a RangeTable: its start offset, length, key object and an extra int (passed
 * in as splitOffset), plus a reference to the owning table.
 */
package cn.elvetro.manga.cache;

/**
 * 用于记录一个区间的信息，包括关键字、起始偏移、区间长度。
 */
final class RangeEntry {
    /**所属的区间表*/
    final RangeTable table;

    /**区间的起始偏移*/
    public int start;

    /**标识区间的关键字信息*/
    public Object key;

    /**区间的长度*/
    public int length;

    /**区间的附加信息*/
    public int extra;

    /**构造器*/
    public RangeEntry(RangeTable owner, int rangeStart, Object rangeKey, int rangeLength, int splitOffset) {
        table = owner;
        start = rangeStart;
        key = rangeKey;
        length = rangeLength;
        extra = splitOffset;
    }
}
