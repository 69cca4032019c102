/*
 * One "streamurls" entry from an index: url, type and handle.
 */
package cn.elvetro.manga.cache;

public final class StreamUrl {
	public String url;
	public int urlType;
	public int handle;
	
	final PageIndex owner;
	
	public StreamUrl(PageIndex owner) {
		this.owner = owner;
	}
}
