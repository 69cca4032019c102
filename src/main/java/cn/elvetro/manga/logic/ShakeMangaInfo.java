/*
 * One manga from a shake list reply, filled field by field by ShakeMangaList.parse and linked to
 * that list through parent. toString prints every field.
 */
package cn.elvetro.manga.logic;

public final class ShakeMangaInfo {
	public int mid;//漫画id
	public int cid;//最新话id
	public String name;//名称
	public String logoUrl;//logo
	public String author;//作者
	public int finish;//是否已完结
	public int rate;//评分
	public int weight;//权重
	public int readmode;//阅读模式
	final ShakeMangaList parent;
	
	public ShakeMangaInfo(ShakeMangaList parent) {
		this.parent = parent;
	}
	@Override
	public final String toString() {
		return "ShakeMangaInfo2 [mid=" + mid + ", cid=" + cid + ", name=" + name + ", logoUrl=" + logoUrl + ", author=" + author + ", finish=" + finish + ", rate=" + rate + ", weight=" + weight + ", readmode=" + readmode + "]";
	}
}
