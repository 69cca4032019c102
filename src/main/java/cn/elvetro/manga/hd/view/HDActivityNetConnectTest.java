/*
 * Shows a dialog-sized window that runs ViewNetConnectTest, passing the extra_mid and extra_cid
 * intent values (0 when absent) to startTest. The window height is the screen height minus the
 * status bar and topOffset, capped at 600 dp, and is recomputed only when the orientation changes.
 */
package cn.elvetro.manga.hd.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import cn.elvetro.common.widget.ViewNetConnectTest;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.DisplayUtils;

public class HDActivityNetConnectTest extends BukaHDBaseActivity {
	// 网络测试
	private ViewNetConnectTest netConnectView;
	private int orientation;
	// 弹窗
	private int dialogWidth;
	private int dialogMaxHeight;
	private int topOffset;

	/**
	 * For example, at density 2 the cap is 1200 px; a 1280 px screen with a 50 px status bar and a
	 * 96 px offset gives 1134, which is under the cap and used as is.
	 */
	private void resizeWindow() {
		Resources ress = Resources.getSystem();
		int id = ress.getIdentifier("status_bar_height", "dimen", "android");
		int statusHeight = ress.getDimensionPixelSize(id);

		int screenHeight = DisplayUtils.getScreenHeight(HDActivityNetConnectTest.this);
		int height = (screenHeight - statusHeight - topOffset);
		height = height > dialogMaxHeight ? dialogMaxHeight : height;

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = dialogWidth;
		attr.height = height;
		getWindow().setAttributes(attr);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			resizeWindow();
			orientation = newConfig.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_connect_test);

		// Sizes must be set before the first resizeWindow call below.
		dialogWidth = DisplayUtils.dipToPx(366, this);
		dialogMaxHeight = DisplayUtils.dipToPx(600, this);
		topOffset = DisplayUtils.dipToPx(48, this);
		orientation = getResources().getConfiguration().orientation;
		resizeWindow();
		netConnectView = (ViewNetConnectTest) findViewById(R.id.view_net_connect_test);
		netConnectView.init();
		netConnectView.updateDivider();

		int mid = getIntent().getIntExtra("extra_mid", 0);
		int cid = getIntent().getIntExtra("extra_cid", 0);
		netConnectView.startTest(mid, cid);
	}

	@Override
	protected void onDestroy() {
		if (netConnectView != null) {
			// The running test is cancelled before the view releases its resources.
			netConnectView.cancel();
			netConnectView.release();
		}

		super.onDestroy();
	}
}
