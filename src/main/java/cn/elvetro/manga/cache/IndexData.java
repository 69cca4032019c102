/*
 * Pairs backup host names with per-picture view entries for callers.
 */
package cn.elvetro.manga.cache;

//索引数据缓存
public final class IndexData {

	public String[] names = null;
	public ViewInfo[] pages = null;
	
	public IndexData(String[] names, ViewInfo[] pages) {
		this.names = names;
		this.pages = pages;
	}
	
}
