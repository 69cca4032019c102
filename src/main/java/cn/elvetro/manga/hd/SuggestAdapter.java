/*
 * Backs the suggestion dropdown with the view's suggestions list. Each row is a plain TextView,
 * and a tap closes the list and hands that row's text to the view's callback.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvetro.manga.util.DisplayUtils;

/**
 * Rows of the suggestion list; picking one hands it to the owner as the new query.
 */
final class SuggestAdapter extends BaseAdapter {
	final ViewSearchAutoComplete view;

	SuggestAdapter(ViewSearchAutoComplete view) {
		this.view = view;
	}

	@Override
	public final int getCount() {
		// Count and items come straight from view.suggestions, so the list must not change between
		// getCount and getView.
		return view.suggestions.size();
	}

	@Override
	public final Object getItem(int position) {
		return view.suggestions.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are the positions, so they change when the list does.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		// A recycled row already has its style, so styling only happens for new rows.
		if (row == null) {
			row = new TextView(parent.getContext());
			int p = DisplayUtils.dipToPx(10.0f, parent.getContext());
			row.setPadding(p, p, p, p);
			row.setTextSize(16);
			row.setTextColor(0xff333333);
		}
		// String.valueOf turns a null suggestion into the text "null".
		final String text = String.valueOf(getItem(position));
		row.setText(text);
		// A new handler is set at every bind, so a recycled row reports its current text.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is read before the list is closed; with none set, the tap only
				// closes the list.
				AutoCompleteCallback listener = view.listener;
				view.dismiss();
				if (listener != null)
					listener.setQuery(text);
			}
		});
		return row;
	}
}
