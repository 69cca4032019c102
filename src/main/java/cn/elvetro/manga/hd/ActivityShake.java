/*
 * Watches the accelerometer and treats each strong, spaced-out movement as a shake. An accepted
 * shake vibrates, marks a shake as in progress and either handles the next queued manga in
 * pendingShakes or, when the queue is empty and no check is running, starts a ShakeLoadTask (also
 * started in onCreate). Handling first goes through showShakeQuotaDialog, which compares the
 * network type with a stored quota and may ask the user before processNextShake adds the manga to
 * the reading history. shakeInProgress blocks new shakes until resetShakeStatus, onShakeFailed or
 * a successful processNextShake clears it. The sensor listener is registered in onResume and
 * removed in onPause and onStop.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.AppPreferences;

import java.util.LinkedList;
import java.util.List;

public class ActivityShake extends BukaTranslucentActivity implements SensorEventListener
{
	/**
	 * Starts one second in the past so the first shake after creation passes the 1000 ms spacing
	 * check.
	 */
	private int lastShakeTime = (int)SystemClock.elapsedRealtime() - 1000;
	private SensorManager sensorManager;
	private Vibrator vibrator;

	List pendingShakes = new LinkedList();
	boolean shakeInProgress = false;
	boolean checkRunning = false;
	boolean dataLoaded = false;

	private TextView statusText = null;

	final void resetShakeStatus()
	{
		this.shakeInProgress = false;
		this.statusText.setText(getString(R.string.shake_status_initial));
	}

	/**
	 * Changes the status only while a shake is in progress, so a late failure does not overwrite
	 * the initial status.
	 */
	final void onShakeFailed()
	{
		if (this.shakeInProgress) {
			this.shakeInProgress = false;
			this.statusText.setText(getString(R.string.shake_status_failed));
		}
	}

	final void processNextShake()
	{
		// Throws if the queue is empty; onSensorChanged only reaches this path after checking that
		// the queue has entries.
		ShakeItem shake = (ShakeItem)this.pendingShakes.remove(0);

		boolean found = false;
		HistoryTable2 historyTable = new HistoryTable2();
		if (historyTable.open(this)) {
			// Only a manga not yet in the history is given, and goes into it. One already there or
			// a failed open counts as a failed shake.
			if (historyTable.getById(shake.mangaId) == null) {
				found = historyTable.insertAndTrim(shake.mangaId, shake.mangaName, 0, "", shake.extra, 0, "0", 0);
			}
			historyTable.close();
		}

		if (!found) {
			onShakeFailed();
		} else {
			this.shakeInProgress = false;
			this.statusText.setText(getString(R.string.shake_status_found, shake.mangaName));
		}
	}

	final void showShakeQuotaDialog()
	{
		int networkType = NetworkState.getInstance().getNetworkType();
		int mobileDataQuota = AppPreferences.getInstance().getShakeNetworkQuota(this);
		String message;
		AlertDialog.Builder builder;
		// When the network type is at or above the stored quota the shake is handled at once.
		// Example: with a quota of 3, type 3 is handled directly and type 2 shows a dialog.
		if (networkType >= mobileDataQuota) {
			processNextShake();
			return;
		}
		// Type 0 gets a dialog that offers network settings. Below the quota, type 2 gets one
		// message and any other type another. Both dialogs cannot be cancelled, so one of their
		// buttons must be pressed.
		if (networkType == 0){
			message = getString(R.string.shake_quota_no_network);
			builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.set_network), new NetworkSettingClickListener(this));
			builder.setNegativeButton(getString(R.string.close_button), new QuotaCancelClickListener(this));
			builder.show();
			return;
		}else{
			if(networkType == 2){
				message = getString(R.string.shake_quota_using_2g_network);
			}else{
				message = getString(R.string.shake_quota_using_3g_network);	
			}
		}

        builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.shake_quota_title));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.shake_quota_ok_and_always), new QuotaConfirmClickListener(this, networkType));
		builder.setNegativeButton(getString(R.string.shake_quota_no_and_always), new QuotaCancelClickListener(this));
		builder.show();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shake);

		((ImageButton) findViewById(R.id.shake_back)).setOnClickListener(new BackClickListener(this));

		this.statusText = (TextView) findViewById(R.id.shake_status);

		this.sensorManager = ((SensorManager)getSystemService("sensor"));
		this.vibrator = ((Vibrator)getSystemService("vibrator"));
		resetShakeStatus();

		new ShakeLoadTask(this).start(new Void[0]);

		StatManager.getInstance().legacyStart();
	}

	protected void onDestroy() {
		this.dataLoaded = false;
		this.pendingShakes.clear();

		StatManager.getInstance().legacyStop();

		super.onDestroy();
	}

	protected void onPause() {
		this.sensorManager.unregisterListener(this);

		StatManager.onPagePause(this);

		super.onPause();
	}

	protected void onResume() {
		super.onResume();

		SensorManager manager = this.sensorManager;
		SensorEventListener listener = this;
		// Type 1 is Sensor.TYPE_ACCELEROMETER and delay 3 is SENSOR_DELAY_NORMAL. The listener is
		// added on every resume because onPause removes it.
		Sensor accelerometer = this.sensorManager.getDefaultSensor(1);
		manager.registerListener(listener, accelerometer, 3);

		// reset status only when no shake is in progress
		if (!this.shakeInProgress) {
			resetShakeStatus();
		}
		
		StatManager.onPageResume(this);
	}

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == 1) {
			// Any axis above 17 m/s², well beyond gravity alone, counts as a shake. It is accepted
			// only when no shake is in progress and at least 1000 ms have passed since the last
			// accepted one; for example, shakes at 5000 and 5600 ms accept only the first. A
			// repeat index of -1 plays the vibration pattern once.
			if ((Math.abs(values[0]) > 17.0F) || (Math.abs(values[1]) > 17.0F) || (Math.abs(values[2]) > 17.0F) ) {
				if (!this.shakeInProgress) {
					int now = (int)SystemClock.elapsedRealtime();
					if (now - this.lastShakeTime >= 1000) {
						this.lastShakeTime = now;
						long[] pattern = { 100, 150, 50, 150, 50 };
						this.vibrator.vibrate(pattern, -1);
						this.statusText.setText(getString(R.string.shake_status_on));
						this.shakeInProgress = true;
						if (this.pendingShakes.size() > 0) {
							showShakeQuotaDialog();
						} else if (!this.checkRunning) {
							new ShakeLoadTask(this).start(new Void[0]);
						}
					}
				}
			}
		}
	}

	protected void onStop() {
		this.sensorManager.unregisterListener(this);
		super.onStop();
	}
}
