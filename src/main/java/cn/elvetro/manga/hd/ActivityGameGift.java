/*
 * Shows one game gift, named by the appid and giftid extras, and lets a logged-in user fetch a
 * code for it. refresh starts a GameGiftLoadTask, and onGiftLoaded fills the views from the gift
 * answer. The get button either opens the login screen with REQUEST_LOGIN or starts a
 * GameGiftCodeTask, and onCodeResult shows the code or an error. Tapping the app name opens that
 * app's page through LinkAction instead.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

import cn.elvetro.manga.hd.view.HDActivityLogin;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.GiftCodeResponse;
import cn.elvetro.manga.logic.GiftInfoResponse;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.TaskSchedule;
import cn.elvetro.manga.logic.UserSessionManager;

/**
 * A game's gift (link type 4, extras "appid" and "giftid"): what it holds, how long it runs and how
 * many codes are left, with a button that gets the user's code. A user who is not logged in logs in
 * first.
 */
public class ActivityGameGift extends BukaTranslucentActivity implements Refreshable, View.OnClickListener {
	static final int REQUEST_LOGIN = 1;

	int appId;
	int giftId;
	TaskSchedule gift;
	ViewDownloadStatusBox statusBox;
	TextView titleView;
	TextView appView;
	TextView timeView;
	TextView countView;
	TextView infoView;
	TextView codeView;
	Button getButton;
	private GameGiftLoadTask loadTask;
	private GameGiftCodeTask codeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getIntExtra("appid", 0);
		giftId = getIntent().getIntExtra("giftid", 0);
		setContentView(R.layout.act_game_gift);
		titleView = (TextView) findViewById(R.id.game_gift_title);
		appView = (TextView) findViewById(R.id.game_gift_app);
		timeView = (TextView) findViewById(R.id.game_gift_time);
		countView = (TextView) findViewById(R.id.game_gift_count);
		infoView = (TextView) findViewById(R.id.game_gift_info);
		codeView = (TextView) findViewById(R.id.game_gift_code);
		getButton = (Button) findViewById(R.id.game_gift_get);
		getButton.setOnClickListener(this);
		appView.setOnClickListener(this);
		statusBox = (ViewDownloadStatusBox) findViewById(R.id.game_gift_status);
		statusBox.initViews();
		statusBox.setListener(this);
		refresh();
	}

	@Override
	public void refresh() {
		// A new load starts only when none is running, so repeated retries from the status box do
		// not stack requests; a fresh task is made each time because an AsyncTask runs only once.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new GameGiftLoadTask(this);
			loadTask.executeCompat();
		}
	}

	/**
	 * A missing, failed or gift-less answer offers a retry. Otherwise the gift is shown, and its
	 * button is live only while the server's time lies in the gift's period and codes are left.
	 */
	final void onGiftLoaded(GiftInfoResponse resp) {
		if (resp == null || resp.returnCode != 0 || resp.giftInfo == null) {
			statusBox.showMessage(R.string.load_failed_data_title, R.string.retry);
			return;
		}
		statusBox.setVisibility(View.GONE);
		gift = resp.giftInfo;
		// Dates show as days only, in the device's default locale and time zone.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		titleView.setText(gift.title);
		appView.setText(getString(R.string.game_gift_app, gift.item.name));
		timeView.setText(getString(R.string.game_gift_time, day.format(gift.startTime), day.format(gift.endTime)));
		countView.setText(getString(R.string.game_gift_count, gift.count));
		infoView.setText(gift.url);
		int label = R.string.game_gift_get;
		// The checks run in order and the first that holds picks the label: not started, then
		// ended, then none left. Example: a server time inside the period with count 0 gives none
		// left, while a time before the start shows not started even when count is 0.
		if (resp.serverTime.before(gift.startTime)) {
			label = R.string.game_gift_not_started;
		} else if (resp.serverTime.after(gift.endTime)) {
			label = R.string.game_gift_ended;
		} else if (gift.count <= 0) {
			label = R.string.game_gift_none_left;
		}
		getButton.setText(label);
		// The button is enabled only when no check changed the label.
		getButton.setEnabled(label == R.string.game_gift_get);
	}

	@Override
	public void onClick(View v) {
		// The app name is handled here too, and it opens the app page whether or not the user is
		// logged in.
		if (v == appView) {
			new LinkAction(this, LinkAction.TYPE_APP, String.valueOf(appId)).openApp(Constants.LINK_REFERER, null);
		} else if (!UserSessionManager.getInstance().isLoggedIn()) {
			startActivityForResult(new Intent(this, HDActivityLogin.class), REQUEST_LOGIN);
		} else {
			getCode();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen answers 202 once the user is logged in.
		if (requestCode == REQUEST_LOGIN && resultCode == 202) {
			getCode();
		}
	}

	final void getCode() {
		// Uses the same guard as refresh, so quick repeated taps do not start a second code
		// request while one is in flight.
		if (codeTask == null || codeTask.getStatus() == AsyncTask.Status.FINISHED) {
			ListItemState user = UserSessionManager.getInstance().getSession();
			codeTask = new GameGiftCodeTask(this, user.getType(), user.getTitle());
			codeTask.executeCompat();
		}
	}

	final void onCodeResult(GiftCodeResponse resp) {
		// A null answer counts as a failed request; a non-zero return code shows the server's own
		// message instead.
		if (resp == null) {
			Toast.makeText(this, R.string.load_failed_data_title, Toast.LENGTH_SHORT).show();
		} else if (resp.returnCode != 0) {
			Toast.makeText(this, resp.message, Toast.LENGTH_SHORT).show();
		} else {
			// The code text comes from resp.gift.name and is revealed only on success.
			codeView.setText(getString(R.string.game_gift_code, resp.gift.name));
			codeView.setVisibility(View.VISIBLE);
		}
	}
}
