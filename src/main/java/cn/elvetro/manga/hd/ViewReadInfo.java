/*
 * Reading status strip showing the title with page progress, the time, the network type and a
 * battery bar. onFinishInflate finds the child views, starts a TimeUpdateTask on a new Handler and
 * creates the battery receiver. setInfoVisible ties receiver registration to visibility, and
 * onDetachedFromWindow cancels the time task, unregisters the receiver and drops both. getBounds
 * reports the screen area of the anchor view, enlarged for one version type.
 */
package cn.elvetro.manga.hd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.VersionType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 阅读时状态信息组件.
 * 
 */
public class ViewReadInfo extends RelativeLayout {
	private TextView progressView = null;
	private TextView timeView = null;
	private TextView networkView = null;
	ProgressBar batteryBar = null;
	private boolean use24Hour = true;
	Handler handler = null;
	private Runnable timeTask = null;
	private BroadcastReceiver batteryReceiver = null;
	private boolean receiverRegistered = false;
	private View anchorView = null;

	public ViewReadInfo(Context context) {
		super(context);
	}

	public ViewReadInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 取得此组件的范围.
	 * 
	 * @return 组件范围
	 */
	public final Rect getBounds() {
		Rect bounds = new Rect(0, 0, 0, 0);

		if (anchorView != null) {
			anchorView.getGlobalVisibleRect(bounds);
		}

		if (VersionType.isVerTypeOne()) {
			// For version type one, the area grows upward by a third of its height and sideways by
			// a third of its width on each side: a 90 by 60 rect gains 20 on top and 30 on the
			// left and right.
			bounds.top -= bounds.height() / 3;
			int offset = bounds.width() / 3;
			bounds.left -= offset;
			bounds.right += offset;
		}

		return bounds;
	}

	/**
	 * 设置阅读进度.
	 * 
	 * @param currentPage
	 *            当前阅读页
	 * @param totalPage
	 *            总页数
	 * @param title
	 *            标题
	 */
	public final void setProgress(int currentPage, int totalPage, String title) {
		if (progressView != null) {
			// For example, "Chapter 3/20" for title "Chapter" on page 3 of 20.
			progressView.setText(String.format("%s %d/%d", title, currentPage,
					totalPage));
		}
	}

	/**
	 * Allow externally to set time format.
	 * 
	 * @param enable
	 */
	public final void setUse24Hour(boolean enable) {
		use24Hour = enable;
	}

	public final void updateTime() {
		if (timeView != null) {
			if (use24Hour) {
				// "H:mm" gives hours 0 to 23 and "h:mm" hours 1 to 12 with no AM/PM marker, so
				// 14:05 shows as "14:05" or "2:05".
				timeView.setText((new SimpleDateFormat("H:mm"))
						.format(new Date()));
			} else {
				timeView.setText((new SimpleDateFormat("h:mm"))
						.format(new Date()));
			}
		}
	}

	/**
	 * 注册接收器.
	 * 
	 * @param register
	 *            注册
	 */
	public final void registerBatteryReceiver(boolean register) {
		// The receiver is null before inflation and after detaching, so this does nothing then.
		if (batteryReceiver == null) {
			return;
		}

		if (register) {
			// The flag keeps registration and unregistration paired, since unregistering a
			// receiver that is not registered throws IllegalArgumentException.
			if (!receiverRegistered) {
				getContext().registerReceiver(batteryReceiver,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			}

			receiverRegistered = true;
		} else {
			if (receiverRegistered) {
				getContext().unregisterReceiver(batteryReceiver);
			}

			receiverRegistered = false;
		}
	}

	public final void updateNetworkType() {
		if (networkView != null) {
			networkView.setText(NetworkState.getInstance().getNetworkTypeName());
		}
	}

	/**
	 * Set visibility of this container.
	 * 
	 * @param visible
	 *            true to make it visible, false to hide it
	 */
	public final void setInfoVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
		registerBatteryReceiver(visible);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (handler != null && timeTask != null) {
			handler.removeCallbacks(timeTask);
		}

		if (batteryReceiver != null) {
			registerBatteryReceiver(false);
		}

		// With batteryReceiver null, later setInfoVisible calls change only visibility.
		handler = null;
		batteryReceiver = null;
	}

	@Override
	protected void onFinishInflate() {
		progressView = (TextView) findViewById(R.id.progress);
		timeView = (TextView) findViewById(R.id.time);
		networkView = (TextView) findViewById(R.id.network_status);
		batteryBar = (ProgressBar) findViewById(R.id.battery);
		anchorView = findViewById(R.id.anchor_point);
		anchorView.setClickable(false);

		handler = new Handler();

		timeTask = new TimeUpdateTask(this);
		handler.post(timeTask);

		batteryReceiver = new BatteryChangeReceiver(this);

		updateTime();
	}
}
