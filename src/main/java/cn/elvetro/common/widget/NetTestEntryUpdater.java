package cn.elvetro.common.widget;

/**
 * Sets a row's state on the UI thread, adding the row when it is new.
 */
final class NetTestEntryUpdater implements Runnable {
	final ViewNetConnectTest view;
	final NetTestEntry entry;
	final int state;

	NetTestEntryUpdater(ViewNetConnectTest view, NetTestEntry entry, int state) {
		this.view = view;
		this.entry = entry;
		this.state = state;
	}

	@Override
	public final void run() {
		if (view.mItems == null || view.mAdapter == null)
			return;
		entry.state = state;
		if (!view.mItems.contains(entry))
			view.mItems.add(entry);
		view.mAdapter.notifyDataSetChanged();
	}
}
