/*
 * A RelativeLayout that only passes its three constructors to the base class; the tip-area fields
 * and the shown flag are never assigned anything beyond their initial values here.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewRegionTips extends RelativeLayout {
	private LinearLayout leftTip=null;			//左边的提示区域
	private LinearLayout rightTip=null;			//右边的提示区域
	private LinearLayout topTip=null;				//头部的提示区域
	private LinearLayout bottomTip=null;
	private boolean shown=false;

	public ViewRegionTips(Context context) {
		super(context);
	}
	
	public ViewRegionTips(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	public ViewRegionTips(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
}
