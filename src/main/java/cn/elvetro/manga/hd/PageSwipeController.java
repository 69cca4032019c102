/*
 * Turns horizontal drags and flings into page turns, but an image wider than the screen gets first
 * use of the gesture. Reverse mode mirrors the drag direction and uses SwipeAnimConfig.
 * onTouchDown records the current image's overflow at touch-down, and onScroll and onFling weigh
 * it with the live overflow to choose between scrolling the image and moving the page.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.elvetro.common.widget.SwipeAnimation;
import cn.elvetro.common.widget.SwipeAnimationImpl;
import cn.elvetro.manga.logic.PageRenderer;

public class PageSwipeController extends SwitcherPagerBase implements PageRenderer {
	/**
	 * swipeAnim runs while dragging; settleAnim is installed by finishSwipe and replaced through
	 * setAnimation.
	 */
	private SwipeAnimation swipeAnim, settleAnim;
	private Rect pageBounds;
	private boolean reversed;
	
	public PageSwipeController(Context context, boolean reverse) {
		super(context);
		this.swipeAnim = new SwipeAnimationImpl();
		this.settleAnim = new SwipeAnimationImpl();
		this.pageBounds = null;
		this.reversed = reverse;
		
		if (reverse) {
			this.swipeAnim = new SwipeAnimConfig();
			this.settleAnim = new SwipeAnimConfig();
		}
	}
	
	@Override
	public final SwipeAnimation setAnimation(SwipeAnimation anim) {
		settleAnim = anim;
		return super.setAnimation(anim);
	}
	
	@Override
	public final boolean onTouchDown(MotionEvent event) {
		View view = getCurrentView();
		
		if (view != null && view instanceof ViewBukaImageInSwitcher)
			pageBounds = ((ViewBukaImageInSwitcher)view).getOverflowRect();
		else
			pageBounds = null;
		
		return super.onTouchDown(event);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float dx = reversed? (e1.getX() - e2.getX()) : (e2.getX() - e1.getX());
		boolean next = reversed? !isTurningNext() : isTurningNext();
		
		if (isSwiping()) {
			View view = getCurrentView();
			
			if (view != null && view instanceof ViewBukaImageInSwitcher) {
				ViewBukaImageInSwitcher vs = (ViewBukaImageInSwitcher)view;
				Rect overflowRect = vs.getOverflowRect();
				
				if (overflowRect != null) {
					// The overflow side checked is the one in the turning direction; while the
					// image can still move that way, it takes the scroll.
					int imgDist = next? overflowRect.right : overflowRect.left;
					
					if (imgDist > 0) {
						if (vs.scrollImage(distanceX, distanceY, e2.getX() - e1.getX(), e2.getY() - e1.getY()))
							return true;
					}
				}
			}
		} else if (Math.abs(dx) > 30.0f && finishSwipe(dx < 0.0f))
			super.setAnimation(swipeAnim);
		else
			return false;
		
		// delta is the drag as a fraction of the width, positive when the motion follows the turn
		// direction. It is cut to a third when the image overflowed that way at touch-down, then
		// added to the current offset.
		int lastWnd = (next? 1 : -1) * distanceX > 0? 1 : 0;
		distanceX = reversed? -distanceX : distanceX;
		float delta = lastWnd != 0? Math.abs(distanceX / this.getWidth()) : -Math.abs(distanceX / this.getWidth());
		delta *= pageBounds == null || (next? pageBounds.right : pageBounds.left) <= 0? 1.0f : 0.33f;
		delta += getOffset();
		
		// Crossing either end flips the turn direction and wraps the offset; for example, 0.9 plus
		// 0.2 gives 1.1, which becomes 0.1 turning next.
		if (delta <= 0.0f) {
			setTurningNext(false);
			finishSwipe(dx < 0.0f);
			super.setAnimation(swipeAnim);
			delta = -delta;
		} else if (delta >= 1.0f) {
			setTurningNext(true);
			finishSwipe(dx < 0.0f);
			super.setAnimation(swipeAnim);
			delta -= 1.0f;
		}
		
		setOffset(delta);
		return true;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		
		if (isSwiping() || (result = finishSwipe((reversed? (e1.getX() - e2.getX()) : (e2.getX() - e1.getX())) < 0))) {
			boolean next = reversed? !isTurningNext() : isTurningNext();
			View view = getCurrentView();
			
			if (view != null && view instanceof ViewBukaImageInSwitcher) {
				ViewBukaImageInSwitcher vs = (ViewBukaImageInSwitcher)view;
				
				if (vs.isImageOverflowing()) {
					// If the image had room in the turning direction at touch-down, the fling is
					// left unhandled.
					if (pageBounds != null) {
						int imgDist = next? pageBounds.right : pageBounds.left;
						
						if (imgDist > 0)
							return false;
					}
					
					Rect overflowRect = vs.getOverflowRect();
					
					if (overflowRect != null) {
						int imgDist = next? overflowRect.right : overflowRect.left;
						
						if (imgDist > 0) {
							if (((BukaSubViewInSwitcherImpl)vs).flingImage(velocityX, velocityY))
								return true;
						}
					}
				}
			}
			
			// The page is flung toward next when the velocity runs with the turn direction.
			boolean flingNext = (next? -1 : 1) * velocityX > 0;
			velocityX /= reversed? -this.getWidth() : this.getWidth();
			super.setAnimation(swipeAnim);
			flingPage(flingNext);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final boolean finishSwipe(boolean next) {
		this.setAnimation(settleAnim);
		return super.finishSwipe(next);
	}
	
	@Override
	public final int getPageCount() {
		return 2;
	}
	
	@Override
	protected final int getLayoutRes() {
		return R.layout.view_bukaimg_in_switcher;
	}
	
	@Override
	public final void resume() {
		super.tryTurnPage();
	}
	
	@Override
	public final Bitmap getBitmap() {
		return super.getCurrentBitmap();
	}
}
