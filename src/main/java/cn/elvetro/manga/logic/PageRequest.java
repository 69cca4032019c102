/*
 * One queued page load, pairing the page index with the image URL a LoaderTask fetches.
 */
package cn.elvetro.manga.logic;

public final class PageRequest {
	public String imageUrl;
	public boolean done;
	public int pageIndex;

	final PageLoader loader;

	PageRequest(PageLoader loader, int pageIndex,
			String imageUrl) {
		this.loader = loader;
		this.pageIndex = pageIndex;
		this.imageUrl = imageUrl;
		this.done = false;
	}

}
