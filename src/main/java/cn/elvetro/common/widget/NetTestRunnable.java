package cn.elvetro.common.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.HttpUtils;

/**
 * The network test, on its own thread: first the device's connection, then whether the main,
 * index and picture servers answer (any HTTP reply counts). The picture step asks the server of the
 * chapter given to startTest (manga id, chapter id), or the backup picture host without one. A
 * cancel stops it between steps.
 */
final class NetTestRunnable implements Runnable {
	final ViewNetConnectTest view;

	NetTestRunnable(ViewNetConnectTest view) {
		this.view = view;
	}

	private boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) view.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static boolean answers(String url) {
		return !HttpUtils.get(url).hasError;
	}

	@Override
	public final void run() {
		String picUrl = view.mStatusType > 0 ? AppPaths.getPicBaseUrl(view.mStatusType, view.mStatusRes)
				: "http://" + AppPaths.getPicsHost() + "/";
		int[] titles = { R.string.net_test_network, R.string.net_test_api_server,
				R.string.net_test_index_server, R.string.net_test_pic_server };
		String[] urls = { null, "http://" + AppPaths.getHost() + "/", AppPaths.getIndexUrl(), picUrl };

		for (int i = 0; i < titles.length && !view.mCancelled; i++) {
			NetTestEntry entry = new NetTestEntry(titles[i]);
			ViewNetConnectTest.postEntryUpdate(view, entry, 1);
			boolean ok = urls[i] == null ? isConnected() : answers(urls[i]);
			ViewNetConnectTest.postEntryUpdate(view, entry, ok ? 2 : 3);
		}
	}
}
