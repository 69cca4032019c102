package cn.elvetro.common.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.NetworkChecker;
import cn.elvetro.manga.logic.TestIndexResult;

/**
 * The network test, on its own thread, through NetworkChecker: the device's connection, writable
 * storage, the outside sites, the main server's test answer, a chapter index (the chapter given to
 * startTest as manga id and chapter id, or the server's test chapter without one) and the server's
 * test picture. A cancel stops it between steps.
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

	@Override
	public final void run() {
		NetworkChecker checker = new NetworkChecker();
		checker.init(view.getContext());
		TestIndexResult test = null;
		int[] titles = { R.string.net_test_network, R.string.net_test_storage, R.string.net_test_internet,
				R.string.net_test_api_server, R.string.net_test_index_server, R.string.net_test_pic_server };

		for (int i = 0; i < titles.length && !view.mCancelled; i++) {
			NetTestEntry entry = new NetTestEntry(titles[i]);
			ViewNetConnectTest.postEntryUpdate(view, entry, 1);
			boolean ok;
			switch (i) {
			case 0:
				ok = isConnected();
				break;
			case 1:
				ok = checker.isReady();
				break;
			case 2:
				ok = checker.checkConnectivity();
				break;
			case 3:
				test = checker.fetchTestIndex();
				ok = test != null && test.status == 0;
				break;
			case 4:
				ok = view.mStatusType > 0 ? NetworkChecker.checkDownload(view.mStatusType, view.mStatusRes)
						: test != null && NetworkChecker.checkDownload(test.testMid, test.testCid);
				break;
			default:
				ok = test != null && test.testImg.length() > 0 && checker.testUpload(test.testImg);
				break;
			}
			ViewNetConnectTest.postEntryUpdate(view, entry, ok ? 2 : 3);
		}
	}
}
