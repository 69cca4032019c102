/*
 * Shows the about screen with the app's name and version, a touch listener on the name and a back
 * button. blinkOn, blinkView, handler, blinkTask and tapCount are package-visible, and the
 * listener and blink task receive this activity to reach them.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.elvetro.manga.util.PackageUtils;

/**
 * The about screen: the app's name and version. Tapping the name a third time starts it blinking
 * until the screen closes.
 */
public class ActivityBukaInfo2 extends Activity {
	boolean blinkOn;
	View blinkView;
	final Handler handler = new Handler();
	final InfoBlinkTask blinkTask = new InfoBlinkTask(this);
	int tapCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_buka_info2);
		blinkView = findViewById(R.id.info_blink);
		TextView name = (TextView) findViewById(R.id.info_name);
		name.setOnTouchListener(new InfoTouchListener(this, name));
		((TextView) findViewById(R.id.info_version)).setText(getString(R.string.about_version,
				PackageUtils.getVersionName(this, getPackageName())));
		findViewById(R.id.info_back).setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Removing blinkTask from handler stops a pending blink from running once the activity is
		// gone.
		handler.removeCallbacks(blinkTask);
		super.onDestroy();
	}
}
