package cn.elvetro.manga.util;

/**
 * A span of page numbers from start to end; RangeList keeps end exclusive, the page sources keep
 * both ends inclusive.
 */
public class PageRange {
	public int start;
	public int end;

	public PageRange() {
	}

	public PageRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
