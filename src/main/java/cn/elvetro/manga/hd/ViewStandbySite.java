/*
 * Acts as a PageLoadListener that puts each loaded bitmap into the RecomItemView tagged with the
 * load key inside siteContainer.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elvetro.manga.logic.PageLoadListener;

public class ViewStandbySite extends LinearLayout implements PageLoadListener {

	public ViewStandbySite(Context context) {
		super(context);
	}
	
    public ViewStandbySite(Context context, AttributeSet attr) {
    	super(context, attr);
    }

    public ViewStandbySite(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
    }
    
	@Override
	public final void onPageLoaded(int key, Bitmap bitmap) {
		if (siteContainer != null) {
			if (bitmap != null) {
				// findViewWithTag matches tags with equals, so the int key is boxed and only an
				// item tagged with an Integer of the same value is found; null bitmaps, a null
				// container and unmatched keys are ignored.
				RecomItemView itemView = (RecomItemView) siteContainer.findViewWithTag(key);
				if (itemView != null) {
					itemView.setImage(bitmap);
				}
			}
		}
	}
	
	private RelativeLayout siteContainer;
	
	private final double widthRatio = 0.41;
	private final int columnCount = 5;
	private final int rowCount = 5;
	private final int itemSpacing = 10;	
	private int selectedSite = 0;
	private int visibleCount = 2;
	private int maxTag = 100;
	
}
