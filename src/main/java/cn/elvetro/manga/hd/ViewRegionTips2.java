/*
 * Shows which touch regions turn the page in the chosen reading direction, and maps a touch point
 * to a region code. onFinishInflate hides the overlay, measures the screen in thirds and quarters,
 * and looks up the four tip views. show records the direction mode and makes one tip visible, and
 * getRegion then classifies points using that mode and the stored sizes. hide sets the overlay to
 * GONE. Once the view is detached the tips are cleared, so show no longer does anything.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elvetro.manga.util.DisplayUtils;

public class ViewRegionTips2 extends RelativeLayout {
	private LinearLayout leftTips;
	private LinearLayout rightTips;
	private LinearLayout topTips;
	private LinearLayout bottomTips;

	public static int REGION_OUTSIDE=-1;		//边界地方的区域
	public static int REGION_INSIDE=0;			//可以上下左右滚动的区域
	public static int REGION_PREV=1;			//点击后为向后翻的区域
	public static int REGION_ERROR=-2;			//参数错误，得不到正确的结果
	private int region=0;
	private int cellWidth=0;
	private int cellHeight=0;
	/**
	 * A quarter of the screen height. It is set only in onFinishInflate, while show recalculates
	 * the thirds.
	 */
	private int quarterHeight=0;
	
	
	public ViewRegionTips2(Context context) {
		super(context);
	}
	
	public ViewRegionTips2(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	public ViewRegionTips2(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	/**
	 * 显示前，先隐藏所有的区域提示
	 */
	private boolean hideAllTips()
	{
		// Returns true only when the tip views were found, so show skips everything if inflation
		// did not supply them.
		boolean result=false;
		if (this.topTips !=null && this.rightTips !=null &&
			this.topTips!=null && this.bottomTips !=null)
		{
			this.leftTips.setVisibility(View.GONE);
			this.rightTips.setVisibility(View.GONE);
			this.topTips.setVisibility(View.GONE);
			this.bottomTips.setVisibility(View.GONE);
			result=true;
		}
		return result;
	}
	
	/**
	 * 获得指定的点的位置 REGION_OUTSIDE-边界位置 REGION_INSIDE-滚屏区域 REGION_PREV-向后翻的区域
	 */
	public final int getRegion(int x,int y)
	{
		// Gives REGION_ERROR until the cell sizes are known, for example before onFinishInflate.
		// On a 1080x1920 screen cells are 360x640 and quarterHeight is 480.
		int result=REGION_ERROR;
		if (this.cellWidth>0 && this.cellHeight>0)
		{
			result=REGION_INSIDE;
			// Mode 0 uses the top third (y<=640) as the page-back area. The left and right thirds
			// are borders and the middle column below is the scroll area.
			if (region==0)
			{
				if (y<=cellHeight)
				{
					result=REGION_PREV;
				}
				else if (x<=cellWidth || x>=cellWidth*2)
				{
					result=REGION_OUTSIDE;
				}
			}
			else if (region==1)
			{
				// Mode 1 uses the left third as page-back. The top and bottom quarters (y<=480,
				// y>=1440) and the right third are borders.
				if (x<=cellWidth)
				{
					result=REGION_PREV;
				}
				else if (y<=quarterHeight || y>=quarterHeight*3 || x >= cellWidth*2)
				{
					result=REGION_OUTSIDE;
				}				
			}
			//上下翻的模式
			else if (region==3)
			{
				if (x<=cellWidth)
				{//在左边区域
					result=REGION_PREV;
				}
				else if (x>=cellWidth*2)
				{
					result=REGION_OUTSIDE;
				}
			}
			else
			{
				// Any other mode mirrors mode 1: the right third (x>=720) is page-back, and the
				// quarters and the left third are borders.
				if (x>=cellWidth*2)
				{
					result=REGION_PREV;
				}
				else if (y<=quarterHeight || y>=quarterHeight*3 || x <=cellWidth)
				{
					result=REGION_OUTSIDE;
				}
			}
		}
		return result;
	}
	/**
	 * 显示指定的区域提示
	 */
	public final void show(int region)
	{
		if (this.hideAllTips())
		{
			// Only the thirds are recalculated here, so quarterHeight keeps its value from
			// inflation.
			cellWidth=DisplayUtils.getScreenWidth(getContext())/3;
			cellHeight=DisplayUtils.getScreenHeight(getContext())/3;

			this.region=region;
			//左边的提示，右边的提示
			if (region==0)
			{
				this.leftTips.setVisibility(View.VISIBLE);
			}
			else if (region==1)
			{
				this.rightTips.setVisibility(View.VISIBLE);
			}
			//上下类型的提示
			else if (region==3)
			{
				this.bottomTips.setVisibility(View.VISIBLE);
			}
			else
			{
				// Every mode that is not 0, 1 or 3 shows the top tip.
				this.topTips.setVisibility(View.VISIBLE);
			}
		}		
	}
	/**
	 * 隐藏所有的提示
	 */
	public final boolean hide()
	{
		boolean result=false;
		if (this.getVisibility()!=View.GONE)
		{
			// Returns whether anything changed, so a caller can tell that a tap only closed the
			// overlay.
			this.setVisibility(View.GONE);
			result=true;
		}
		return result;
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.setOnClickListener(null);
		this.leftTips=null;
		this.rightTips=null;
		this.topTips=null;
		this.bottomTips=null;
	}
	@Override
	protected void onFinishInflate() {
		this.setVisibility(View.GONE);
		this.cellWidth=DisplayUtils.getScreenWidth(getContext())/3;
		this.cellHeight=DisplayUtils.getScreenHeight(getContext())/3;
		this.quarterHeight=DisplayUtils.getScreenHeight(getContext())/4;
		this.leftTips=(LinearLayout)this.findViewById(R.id.tip_l2r);
		this.rightTips=(LinearLayout)this.findViewById(R.id.tip_r2l);
		this.topTips=(LinearLayout)this.findViewById(R.id.tip_ud);
		this.bottomTips = (LinearLayout)this.findViewById(R.id.tip_du);
		this.setOnClickListener(new RegionClickListener(this));
		this.hideAllTips();
	}
}
