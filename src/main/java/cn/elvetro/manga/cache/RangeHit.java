package cn.elvetro.manga.cache;

/**
 * 对偏移进行定位获得定位结果.
 */
public final class RangeHit {
    /**命中的区间的关键字对象*/
    Object key;

    /**命中的偏移在区间内的偏移*/
    int offset;

    /**命中所在的区间的长度*/
    int length;

    /**命中所在的区间的附加信息*/
    int extra;

    /**所属的区间表*/
    final RangeTable table;

    /**构造器*/
    public RangeHit(RangeTable owner) {
        // The owner is fixed here; locate() fills the rest, with offset relative to the range
        // start.
        table = owner;
    }
}
