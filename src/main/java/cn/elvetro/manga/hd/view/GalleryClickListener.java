/*
 * Callback that receives the PageItem under the centered gallery position when it is tapped.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.PageItem;

public interface GalleryClickListener {

	public abstract void onItemClicked(PageItem PageItem);

}
