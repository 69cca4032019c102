/*
 * Supplies the view for one gallery entry, given the real item index, a view to reuse, the item
 * and the gallery as parent.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.view.ViewGroup;

public interface GalleryViewFactory {

	public abstract View createView(int i, View view, GalleryItem GalleryItem,
			ViewGroup group);

}
