/*
 * One picture's run of crops: firstClip counts them, clipCount starts it.
 */
package cn.elvetro.manga.cache;

public final class PageSpan {
	public int firstClip; // 自然页对应的裁图条数
	public int clipCount; // 自然页对应的第一个裁图序号
	
	final PageIndex owner;
	
	public PageSpan(PageIndex owner) {
		this.owner = owner;
	}
}
