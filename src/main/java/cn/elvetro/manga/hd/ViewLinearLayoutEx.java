/*
 * A LinearLayout whose requestLayout does nothing, so neither its own requests nor those passed up
 * by children start a layout pass.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewLinearLayoutEx extends LinearLayout {

	public ViewLinearLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}

	public ViewLinearLayoutEx(Context context) {
		super(context);
	}

	@Override
    public void requestLayout() {
		//空实现，忽略布局请求
	}	
}
