/*
 * Lays out a fixed set of item views as a grid made of nested LinearLayouts: a vertical container
 * holds horizontal rows. Every item gets the same width, which is the screen width minus both side
 * paddings divided by the column count. Subclasses supply the item count and the views.
 * rebuildItems throws away all children and creates them again, with no more than maxRows rows.
 * The column count comes from a resource at construction, and setColumns rebuilds at once.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.DisplayUtils;

public abstract class HDViewBaseGridLayout extends LinearLayout {
	//列数
	private int columns;
	
	//最大行数
	private int maxRows=Integer.MAX_VALUE;
	
	//用于配置每个元素的大小
	private int itemWidth;
	private int padding;
	
	abstract protected View createItemView(int index);
	
	/**
	 * 元素数量
	 * @return 多少个
	 */
	abstract protected int getItemCount();
	
	private void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        
        columns=getContext().getResources().getInteger(R.integer.hd_main_grid_columns);
        
        padding=DisplayUtils.dipToPx(24, context);
        this.setPadding(padding, 0, padding, 0);
        
        // Example: a 1280 px wide screen with 48 px padding on each side and 4 columns gives (1280
        // - 96) / 4 = 296 px per item.
        itemWidth=(DisplayUtils.getScreenWidth(getContext())-padding*2)/columns;
	}

	public HDViewBaseGridLayout(Context context) {
		super(context);
		init(context);
	}

	public HDViewBaseGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public final int getColumns() {
		return columns;
	}
	
	/**
	 * count must be nonzero, because it divides the item width. The grid is rebuilt right away
	 * with the new width.
	 */
	public final void setColumns(int columns) {
		this.columns=columns;
		
		itemWidth=(DisplayUtils.getScreenWidth(getContext())-padding*2)/columns;
		rebuildItems();
	}

	/**
	 * Does not rebuild; the limit of two rows takes effect on the next rebuildItems.
	 */
	public final void limitRows() {
		maxRows=2;
	}
	
	public final int getMaxRows() {
		return maxRows;
	}

	// 重新构建Item索引条目
	public final void rebuildItems() {
		this.removeAllViews();

		int count = getItemCount();
		// The product is computed as a long because maxRows starts at Integer.MAX_VALUE, and the
		// int product would overflow. After limitRows with 4 columns, at most 8 items are built.
		long maxCount = (long) maxRows * columns;
		if (maxCount < count) {
			count = (int) maxCount;
		}

		for (int i = 0; i < count; i++) {
			int row = i / columns;
			
			// Rows are added in order, so the child at index i / columns is null exactly when item
			// i begins a new row. With 4 columns, item 4 creates row 1.
			LinearLayout rowLayout = (LinearLayout) this.getChildAt(row);
			if (rowLayout == null) {
				rowLayout = new LinearLayout(getContext());
				rowLayout.setLayoutParams(new LayoutParams(
                		LayoutParams.MATCH_PARENT,
                		LayoutParams.WRAP_CONTENT));
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(rowLayout);
			}
			
			View view=createItemView(i);
			
			LayoutParams params=new LayoutParams(
					itemWidth,
            		LayoutParams.WRAP_CONTENT);
			
			view.setLayoutParams(params);

			rowLayout.addView(view);
			
		}// end for.
	}
}
