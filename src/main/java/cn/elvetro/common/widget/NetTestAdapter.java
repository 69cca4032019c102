/*
 * Lists the network test rows held in the test view's mItems, inflating the row layout only when
 * no recycled view is given. Each row's title comes from the entry's string resource through the
 * view's helper, and its icon from the entry's state: hidden when the helper returns 0, and set
 * turning only while the state is 1 (running).
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;

/**
 * Rows of the network test: title, and an icon for the state that turns while the step runs.
 */
final class NetTestAdapter extends BaseAdapter {
	final ViewNetConnectTest view;
	private final LayoutInflater inflater;

	NetTestAdapter(ViewNetConnectTest view, Context context) {
		this.view = view;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// No list yet counts as empty, so the list shows nothing before the test adds rows.
		return view.mItems == null ? 0 : view.mItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return view.mItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.net_test_item, parent, false);
		NetTestEntry entry = (NetTestEntry) view.mItems.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.net_test_title);
		title.setText(ViewNetConnectTest.getResString(view, entry.titleRes));

		ImageView icon = (ImageView) convertView.findViewById(R.id.net_test_icon);
		int iconRes = ViewNetConnectTest.getStateIconRes(entry.state);
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.INVISIBLE);
		}
		ViewNetConnectTest.setIconRotating(view, icon, entry.state == 1);
		return convertView;
	}
}
