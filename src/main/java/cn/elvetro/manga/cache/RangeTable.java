/*
 * Keeps a list of ranges, each with a start, length, key and extra value, and maps an offset or a
 * key back to its range. addFront and addBack decide where a range sits in the list, and locate
 * depends on that order.
 */
package cn.elvetro.manga.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 区间表，用于管理一系列的区间信息，或者根据逻辑偏移在对应的区间上定位。
 */
final class RangeTable {
    /**区间列表*/
    private List entries = new ArrayList();

    /**获取指定关键字所对应的偏移，如果不存在则返回一个超大值*/
    public final synchronized int getOffsetOf(Object key) {
        // 遍历所有的区间对象
        for (RangeEntry entry : (List<RangeEntry>) entries) {
            if (key.equals(entry.key)) {
                return entry.start;
            }
        }

        // key must be non-null. A missing key gives Integer.MAX_VALUE - 1, which is larger than
        // any real start.
        return Integer.MAX_VALUE - 1;
    }

    /**获取指定偏移所在的区间信息，未命中时返回null*/
    public final synchronized RangeHit locate(int offset) {
        RangeHit result = new RangeHit(this);

        // 遍历所有的区间对象
        for (RangeEntry entry : (List<RangeEntry>) entries) {
            // The first range in list order whose start is at or below the offset decides the
            // result. An offset inside it is a hit, and one past its end gives null. For [start
            // 100 len 50, start 0 len 80], offset 120 hits the first range at offset 20, and
            // offset 90 gives null.
            if (offset >= entry.start) {
                if (offset < entry.start + entry.length) {
                    // 定位为当前的区间
                    result.key = entry.key;
                    result.offset = offset - entry.start;
                    result.length = entry.length;
                    result.extra = entry.extra;
                } else {
                    // 定位在间隔区域
                    result = null;
                }
                return result;
            }
        }

        return null;
    }

    /**清空当前表*/
    public final synchronized void clear() {
        entries.clear();
    }

    /**向区间表顶部添加一项区间信息*/
    public final synchronized void addFront(int start, Object key, int length,
            int extra) {
        RangeEntry entry = new RangeEntry(this, start, key, length, extra);
        entries.add(0, entry);
    }

    /**向区间表末尾添加一项区间信息*/
    public final synchronized void addBack(int start, Object key, int length,
            int extra) {
        RangeEntry entry = new RangeEntry(this, start, key, length, extra);
        entries.add(entry);
    }
}
