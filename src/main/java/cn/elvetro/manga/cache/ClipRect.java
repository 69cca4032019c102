/*
 * One crop rectangle of a picture, tied to its owning index.
 */
package cn.elvetro.manga.cache;

public final class ClipRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int pic;
	
	 final PageIndex owner;
	
	public ClipRect(PageIndex owner) {
		this.owner = owner;
	}
}
