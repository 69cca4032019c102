/*
 * A Gallery that adds pinch zoom and panning of a zoomed page. init wires a ScaleDetector, a
 * GestureDetector and touch and selection listener helpers, each given this gallery. Subclasses
 * override handleTouch and onPageSelected. onFling turns a fling into a one-page key step, and
 * onScroll pans a zoomed image and lets the gallery scroll only once the image edge is reached.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ZoomGallery extends Gallery {
	GestureDetector gestureDetector = null;
	cn.elvetro.common.widget.ScaleDetector scaleDetector = null;
	boolean scrollable = false;
	/**
	 * onScroll pans only while zooming is true and zoomImage is set and enabled.
	 */
	boolean zooming = false;
	
	boolean pagingEnabled = true;
	boolean touchEnabled = true;

	/**
	 * A fling pages only while this value equals the gallery's current selection.
	 */
	protected int selectedPosition = 0;
	protected ZoomImageView zoomImage = null;

	public ZoomGallery(Context context) {
		super(context);
		init();
	}

	public ZoomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZoomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		scaleDetector = cn.elvetro.common.widget.ScaleDetector.create(getContext(),new ZoomScaleListener(this) );
		gestureDetector = new GestureDetector(getContext(), new ZoomGestureListener(this) );
		gestureDetector.setIsLongpressEnabled(false);
		this.setLongClickable(false);
		this.setClickable(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setOnTouchListener(new ZoomTouchListener(this) );
		this.setOnItemSelectedListener(new ZoomItemSelectListener(this) );
	}

	public final void setTouchEnabled(boolean enable) {
		touchEnabled = enable;
	}
	protected boolean handleTouch(MotionEvent ev) { 
		return false;
	};
	protected void onPageSelected(int index) {};
	
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float v1, float v2) {
		if (pagingEnabled && selectedPosition==this.getSelectedItemPosition()) {
			// A positive X velocity, a rightward fling, sends DPAD_LEFT to step back one page;
			// returning true in every case stops the Gallery's own fling momentum.
			int key = v1>0? KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT;
			onKeyDown(key,null);
		}
		
		return true;
	}

	
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
    	if ( zooming && zoomImage!=null && zoomImage.isEnabled() ) {
    		Rect rect = new Rect(0,0,0,0);
    		zoomImage.getGlobalVisibleRect(rect);

    		boolean need_to_return = false;
    		// Dragging toward the next page: while the image's left edge is still inside the view
    		// it pans only vertically and the gallery scrolls. Otherwise the image pans both ways,
    		// and a true result from pan ends handling here.
    		if (distanceX > 0) {
    			if (rect.left>0) {
    				zoomImage.pan(0,-distanceY);
    				super.onScroll(e1, e2, distanceX, distanceY);
    			} else if (zoomImage.pan(-distanceX,-distanceY)) {
    				need_to_return = true;
    			}
    		} else if (distanceX < 0) {
    			if (rect.right<this.getWidth()) {
    				zoomImage.pan(0,-distanceY);
    				super.onScroll(e1, e2, distanceX, distanceY);
    			} else if (zoomImage.pan(-distanceX,-distanceY)) {
    				need_to_return = true;
    			}
    		}
    		
    		if (need_to_return)
    			return true;
    	}
    	// With paging disabled the scroll is swallowed so the gallery never moves.
    	return pagingEnabled?super.onScroll(e1, e2, distanceX, distanceY):true;
    }
}
