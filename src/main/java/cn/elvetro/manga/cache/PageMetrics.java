/*
 * Plain record of a start and end page, a loaded flag, an index and a count.
 */
package cn.elvetro.manga.cache;

final class PageMetrics {
	public int startPage;
	public int endPage;
	public boolean loaded;
	public int index;
	public int count;
}
