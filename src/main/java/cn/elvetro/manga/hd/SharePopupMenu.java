/*
 * Builds a title-less vertical list of TextView rows from MenuItemInfo items. Each row keeps its
 * item's id, and a tap closes the window before passing that id to onIndexChanged.
 */
package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.elvetro.manga.logic.MenuItemInfo;
import cn.elvetro.manga.logic.SelectionListener;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * Small menu window of the reader: one row (icon and text) per item. Choosing a row closes the
 * window and hands the item id to the listener as a command.
 */
public class SharePopupMenu extends Dialog {
	private final LinearLayout itemLayout;
	private SelectionListener listener;

	public SharePopupMenu(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(itemLayout);
		// A touch outside closes the menu without calling the listener.
		setCanceledOnTouchOutside(true);
	}

	public final void setListener(SelectionListener l) {
		listener = l;
	}

	public final void setItems(List items) {
		// Clearing first makes a repeated call replace the rows rather than add to them.
		itemLayout.removeAllViews();
		// Each element must be a MenuItemInfo, or the cast throws.
		for (Object element : items)
			addRow((MenuItemInfo) element);
	}

	protected final void addRow(MenuItemInfo item) {
		// One 12 dp value, in pixels, is used for the padding on all four sides and for the gap
		// between icon and text.
		int p = DisplayUtils.dipToPx(12.0f, getContext());
		TextView row = new TextView(getContext());
		row.setText(item.textRes);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(p, p, p, p);
		row.setCompoundDrawablePadding(p);
		// The icon goes left of the text; an iconRes of 0 leaves the row without an icon.
		row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
		// The id is copied to a final local so the click handler keeps this row's value.
		final int id = item.id;
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window closes even when no listener is set.
				dismiss();
				if (listener != null)
					listener.onIndexChanged(id);
			}
		});
		itemLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
