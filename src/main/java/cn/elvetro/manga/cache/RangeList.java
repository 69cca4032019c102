/*
 * Keeps a list of page ranges in which overlapping ranges are merged as they are added, and can
 * shift all ranges by an offset.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.PageRange;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class RangeList {
	/** Merged list of ranges. */
	private List ranges = new LinkedList();

	/**
	 * A range whose end equals the new start only touches it and stays separate: adding (4,9) to
	 * (0,5) and (8,10) gives (0,10), while adding (5,8) to (0,5) leaves both ranges. Merged ranges
	 * are appended, so the list is not kept sorted.
	 */
	public final void addRange(int start, int end) {
		Iterator iterator = this.ranges.iterator();
		while (iterator.hasNext()) {
			PageRange range = (PageRange) iterator.next();
			if (range.end <= start || range.start >= end) {
				continue;
			}

			iterator.remove();
			start = Math.min(start, range.start);
			end = Math.max(end, range.end);
		}

		this.ranges.add(new PageRange(start, end));
	}

	/**
	 * The returned elements are the stored PageRange objects, so their values are shifted in
	 * place, and a second call shifts them again.
	 */
	public final PageRange[] offsetRanges(int offset) {
		PageRange[] result = new PageRange[this.ranges.size()];
		for (int i = 0; i < this.ranges.size(); i++) {
			result[i] = (PageRange) this.ranges.get(i);
			result[i].start -= offset;
			result[i].end -= offset;
		}
		return result;
	}
}
