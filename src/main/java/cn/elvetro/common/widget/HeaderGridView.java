/*
 * Wraps any adapter set on the grid in a HeaderAdapter that puts header rows ahead of its items.
 * Each added header gets its own HeaderRow frame. The wrapper reserves header count times column
 * count positions, returns the frame at a row's first position and invisible fillers at the rest,
 * and shifts every later position back by that amount before asking the inner adapter. Adding or
 * removing headers tells the wrapper so the grid recounts, and setAdapter detaches the old
 * wrapper's observer before wrapping the new adapter.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header fills one row, that is getNumColumns()
 * positions: the first holds the header across the grid's width, the others stay empty. The
 * adapter's items follow the header rows.
 */
public class HeaderGridView extends GridView {
	/**
	 * Parallel to rows: index n of each list belongs to the same header row.
	 */
	final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<FrameLayout> rows = new ArrayList<FrameLayout>();
	private HeaderAdapter wrapper;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void addHeaderView(View v) {
		headers.add(v);
		rows.add(new HeaderRow(this));
		// Without a wrapper nothing needs telling, since the slot count is read from headers each
		// time it is asked for.
		if (wrapper != null)
			wrapper.notifyDataSetChanged();
	}

	public final void removeHeaderViews() {
		// Headers are taken out of their frames so they can be given to another parent later.
		for (FrameLayout row : rows)
			row.removeAllViews();
		headers.clear();
		rows.clear();
		if (wrapper != null)
			wrapper.notifyDataSetChanged();
	}

	public final int getHeaderViewCount() {
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old wrapper from its inner adapter, so that adapter's changes no longer
		// reach this grid.
		if (wrapper != null)
			wrapper.detach();
		wrapper = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(wrapper);
	}

	/**
	 * Holds a header at the grid's full inner width, whatever the column width.
	 */
	static final class HeaderRow extends FrameLayout {
		final HeaderGridView grid;

		HeaderRow(HeaderGridView grid) {
			super(grid.getContext());
			this.grid = grid;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's width inside its padding is forced as an exact width, so the header spans
			// all columns rather than the single cell width the grid offers.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	final class HeaderAdapter extends BaseAdapter {
		final ListAdapter inner;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		final void detach() {
			inner.unregisterDataSetObserver(observer);
		}

		private int headerSlots() {
			// Example: 2 headers in a 3-column grid take positions 0 to 5; Math.max keeps one slot
			// per header when getNumColumns returns zero or less.
			return headers.size() * Math.max(1, getNumColumns());
		}

		@Override
		public int getCount() {
			return headerSlots() + inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			int slots = headerSlots();
			return position < slots ? null : inner.getItem(position - slots);
		}

		@Override
		public long getItemId(int position) {
			int slots = headerSlots();
			return position < slots ? -1 : inner.getItemId(position - slots);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int slots = headerSlots();
			// With 6 header slots, position 4 is disabled and position 7 asks the inner adapter
			// about its item 1.
			return position >= slots && inner.isEnabled(position - slots);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int slots = headerSlots();
			// Header slots are left out of recycling, so a frame or filler is never handed to the
			// inner adapter as convertView.
			return position < slots ? ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(position - slots);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int slots = headerSlots();
			if (position >= slots)
				return inner.getView(position - slots, convertView, parent);
			int columns = Math.max(1, getNumColumns());
			// In 3 columns, position 3 gets header 1's frame and positions 4 and 5 get fillers.
			View header = headers.get(position / columns);
			if (position % columns == 0) {
				FrameLayout row = rows.get(position / columns);
				// A view can have only one parent, so a header sitting elsewhere is moved into its
				// frame.
				if (header.getParent() != row) {
					if (header.getParent() != null)
						((ViewGroup) header.getParent()).removeView(header);
					row.addView(header);
				}
				return row;
			}
			// the rest of the header's row: empty, as high as the header, and not touchable
			View filler = new View(parent.getContext());
			filler.setMinimumHeight(header.getHeight());
			filler.setVisibility(View.INVISIBLE);
			return filler;
		}
	}
}
