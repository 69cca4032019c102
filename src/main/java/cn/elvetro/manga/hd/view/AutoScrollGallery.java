/*
 * Shows a horizontal gallery that looks endless and can advance itself on a timer.
 * LoopGalleryAdapter reports Integer.MAX_VALUE positions and maps each one into items by modulo,
 * so the view only needs to start far from both ends. A Handler reposts AutoScrollTask every
 * interval milliseconds while autoScrolling is true. The touch and item-click listeners restart
 * that timer, and flings become single-item key steps. The view factory builds each item view, and
 * the click listener receives the centered item.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elvetro.manga.logic.PageItem;
import cn.elvetro.manga.util.DisplayUtils;

public final class AutoScrollGallery extends Gallery {
	
	/**
	 * The adapter divides positions by this list's size, so the list needs at least one item
	 * before the gallery lays out.
	 */
	List items;
	GalleryViewFactory viewFactory;
	GalleryClickListener listener;
	boolean autoScrolling;
	int interval;
	Handler handler;
	Runnable scrollTask;
	private LoopGalleryAdapter adapter;
	private int spacing;

	public AutoScrollGallery(Context context) {
		super(context);
		this.items = new ArrayList();
		this.interval = 5000;
		this.spacing = DisplayUtils.dipToPx(40, context);
		this.adapter = new LoopGalleryAdapter(this);
		this.setAdapter(this.adapter);
		// Start far from both ends so the gallery can loop in either direction
		this.setSelection(362880000);
		// A negative spacing makes neighbouring items overlap by 40dp instead of leaving a gap.
		this.setSpacing(-spacing);
		this.setSoundEffectsEnabled(false);
		this.setOnItemClickListener(new GalleryItemClickListener(this));
		this.setOnTouchListener(new GalleryTouchListener(this));
		this.handler = new Handler();
		this.scrollTask = new AutoScrollTask(this);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag to the right (end x greater than start x) steps to the previous item and any
		// other fling steps to the next. Because super is not called, there is no momentum scroll.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	public final void clearItems() {
		items.clear();
		autoScrolling = false;
		// Removing the pending task ends the repost chain that AutoScrollTask keeps alive.
		handler.removeCallbacks(scrollTask);
	}

	public final void startAutoScroll() {
		startAutoScroll(5000);
	}

	/**
	 * Does nothing while already running, so a new tick only takes effect after stopAutoScroll.
	 * The listeners stop and then start for this reason.
	 */
	public final void startAutoScroll(int tick) {
		if (!autoScrolling) {
			autoScrolling = true;
			interval = tick;
			handler.postDelayed(scrollTask, interval);
		}
	}

	public final void setItemClickListener(GalleryClickListener galleryclicklistener) {
		listener = galleryclicklistener;
	}

	public final void setViewFactory(GalleryViewFactory galleryviewfactory) {
		viewFactory = galleryviewfactory;
	}

	public final void setItems(PageItem items[]) {
		this.items.clear();
		Collections.addAll(this.items, items);
		this.adapter.notifyDataSetChanged();
	}

	public final void stopAutoScroll() {
		autoScrolling = false;
		handler.removeCallbacks(scrollTask);
	}

}
