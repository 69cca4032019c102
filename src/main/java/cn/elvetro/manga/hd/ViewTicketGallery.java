/*
 * Replaces the Gallery's momentum fling with a one-item step by turning each fling into a single
 * directional key press.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ViewTicketGallery extends Gallery {

	public ViewTicketGallery(Context context) {
		super(context);
	}
	
    public ViewTicketGallery(Context context, AttributeSet attr) {
    	super(context, attr);
    }

    public ViewTicketGallery(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
        
		// A fling that ends right of where it started moves left to the previous item; otherwise,
		// equal x included, it moves right.
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
    	onKeyDown(keyCode, null);
    	
        return true;
    }
}
