/*
 * Gallery item describing one page: image URL, index, name and pixel size.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.hd.view.GalleryItem;

public final class PageItem extends GalleryItem {

	public String imageUrl;
	public int index;
	public int height;
	public String name;
	public int width;

}
