/*
 * Makes a finite item list look endless by reporting Integer.MAX_VALUE positions and wrapping each
 * one with modulo.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class LoopGalleryAdapter extends BaseAdapter {
	final AutoScrollGallery gallery;
	
	LoopGalleryAdapter(AutoScrollGallery autoscrollgallery) {
		super();
		this.gallery = autoscrollgallery;
	}


	@Override
	public final int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public final Object getItem(int i) {
		Object obj = null;
		// Throws ArithmeticException when items is empty, since it divides by zero.
		int j = i % gallery.items.size();
		if (j >= 0)
			obj = gallery.items.get(j);
		return obj;
	}

	@Override
	public final long getItemId(int i) {
		// The virtual position is the id, so repeats of the same item get different ids.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		int j = i % gallery.items.size();
		if (gallery.viewFactory != null)
			view = gallery.viewFactory.createView(j, view, (GalleryItem)gallery.items.get(j), gallery);
		return view;
	}
}
