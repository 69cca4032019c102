/*
 * Shows the signed-in user's unused tickets in a gallery and offers detail, share and save actions
 * on each one. onCreate reads the tickets from TicketManager, sizes the gallery from the screen
 * and starts TicketLoadTask with the session's uid and key. It may also raise screen brightness.
 * QR bitmaps arrive through onBitmapReady into a QrBitmapQueue, which also works as a bounded
 * cache around the visible items. A ticket action opens a detail dialog or a share chooser; share
 * and save render the selected item to a PNG under the ticket image directory, which onDestroy
 * deletes.
 */
package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.elvetro.manga.logic.QrBitmapQueue;
import cn.elvetro.manga.logic.OnBitmapReadyListener;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.ComicInfo;
import cn.elvetro.manga.logic.TicketActionListener;
import cn.elvetro.manga.logic.TicketManager;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.ShareUtils;

/**
 * 显示优惠券界面
 * 
 */

public class ActivityUserTicket extends BukaTranslucentActivity implements
		View.OnClickListener, ShareChooserListener, TicketActionListener, OnBitmapReadyListener {
	/**
	 * Holds the ComicInfo items. Its indexes match the gallery and adapter positions, and every
	 * action bounds-checks against it.
	 */
	List tickets;
	ViewTicketGallery ticketGallery;
	int galleryHeight = 0;
	int galleryBottom = 0;
	/**
	 * Index of the ticket that onShareChoice renders.
	 */
	int selectedPosition = 0;

	TicketAdapter ticketAdapter;
	TicketManager ticketLogic;
	QrBitmapQueue bitmapCache;
	ProgressBar loadingBar;
	TextView emptyText;
	TextView hintText;
	int savedHeight;
	int extraSpacing;
	private int userId;
	private ImageView backButton;
	private ImageView usedListButton;
	private ImageSaver imageSaver;
	private TicketDetailDialog ticketDialog;
	private TicketLoadTask loadTask;
	private ShareChooserDialog shareChooser;

	/**
	 * Pads the id to ten digits after the prefix: id 42 with prefix "T" gives "T0000000042".
	 */
	static String formatTicketCode(int id, String prefix) {
		return prefix + String.format("%010d", id);
	}

	static void openTicketDialog(ActivityUserTicket activity, ComicInfo ticket) {
		activity.showTicketDialog(ticket);
	}

	private void showTicketDialog(ComicInfo ticket) {
		if (ticketDialog == null) {
			ticketDialog = new TicketDetailDialog(this);
		}

		ticketDialog.setTicket(ticket);
		ticketDialog.show();
	}

	/**
	 * The file name follows year_month_day_hour_minute_second.png, so two saves in the same second
	 * map to the same path.
	 */
	private static String buildScreenshotPath() {
		final String timestamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
				.format(new Date()).toString() + ".png";
		String path = AppPaths.getTicketImageDir() + timestamp;
		return path;
	}

	private boolean saveItemBitmap(int selected, String fileName) {
		Bitmap bitmap = null;

		// An index outside the list returns false. A visible item comes from its on-screen child
		// at index selected minus the first visible position (first 3 and selected 5 give child
		// 2). Any other item is built fresh from the adapter. In both cases the view's drawing
		// cache is the bitmap that gets written.
		if (selected < 0 || selected >= tickets.size()) {
			return false;
		}

		int firstVisiblePosition = ticketGallery.getFirstVisiblePosition();
		int lastVisiblePosition = ticketGallery.getLastVisiblePosition();
		if (firstVisiblePosition <= selected && selected <= lastVisiblePosition) {
			View view = ticketGallery.getChildAt(selected
					- firstVisiblePosition);
			if (view != null) {
				view.setDrawingCacheEnabled(true);
				bitmap = view.getDrawingCache();
			}
		} else {

			View view = ticketGallery.getAdapter().getView(selected, null,
					ticketGallery);
			if (view != null) {
				view.setDrawingCacheEnabled(true);
				bitmap = view.getDrawingCache();
			}

		}

		// Returns true only after the PNG has been written and the stream closed. A missing bitmap
		// or an I/O error returns false, and callers then skip sharing or saving.
		if (bitmap != null) {
			try {
				FileOutputStream fos = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
				fos.flush();
				fos.close();

				return true;
			} catch (FileNotFoundException e) {
				// do nothing
			} catch (IOException e) {
			}
		}

		return false;
	}

	/**
	 * When tickets exist, the empty text hides and the hint shows. Otherwise the code picks the
	 * message: -1 for load failed, 0 for no tickets, 301 for login required, and any other value
	 * is formatted into the error-code string.
	 */
	static void showEmptyState(ActivityUserTicket activity, int code) {
		if (activity.emptyText != null && activity.hintText != null) {
			if (activity.tickets != null && !activity.tickets.isEmpty()) {
				activity.emptyText.setVisibility(View.GONE);
				activity.hintText.setVisibility(View.VISIBLE);
			} else {
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.hintText.setVisibility(View.GONE);
				switch (code) {
				case -1:
					activity.emptyText.setText(R.string.ticket_load_failed);
					break;
				case 0:
					activity.emptyText.setText(R.string.ticket_none);
					break;
				case 301:
					activity.emptyText.setText(R.string.ticket_login_required);
					break;
				default:
					activity.emptyText.setText(String.format(
							activity.getString(R.string.ticket_error_code), code));
					break;
				}
			}
		}
	}

	@Override
	public final void onShareChoice(int which) {
		// Choice 0 sends the rendered image to a fixed external app package, and choice 1 saves it
		// locally through ImageSaver. Both dismiss the chooser first.
		switch (which) {
		case 0:
			shareChooser.dismiss();

			final String photoPath = buildScreenshotPath();
			if (saveItemBitmap(selectedPosition, photoPath)) {
				// Looks up which activity in that package accepts an image share. An empty result
				// means the app is absent, and a toast says so.
				String activityName = ShareUtils.findShareActivity(this,
						ShareUtils.createImageShareIntent(),
						"com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity");

				if (!TextUtils.isEmpty(activityName)) {
					if (!TextUtils.isEmpty(photoPath)
							&& !TextUtils.isEmpty("com.tencent.mobileqq")
							&& !TextUtils.isEmpty(activityName)) {
						// The intent is addressed to that exact component and carries the PNG as a
						// file URI in EXTRA_STREAM.
						final Intent intent = new Intent(
								android.content.Intent.ACTION_SEND);
						intent.setType("image/png");
						final Uri u = Uri.fromFile(new File(photoPath));
						intent.putExtra(android.content.Intent.EXTRA_STREAM,
								u);
						final ComponentName comp = new ComponentName(
								"com.tencent.mobileqq", activityName);
						intent.setComponent(comp);
						startActivity(intent);
					}
				} else {
					Toast.makeText(this, getString(R.string.qq_not_install),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 1:
			// 保存到本地
			shareChooser.dismiss();

			final String qqPhotoPath = buildScreenshotPath();

			if (saveItemBitmap(selectedPosition, qqPhotoPath)) {
				if (imageSaver == null) {
					imageSaver = new ImageSaver(this);
				}

				imageSaver.save(qqPhotoPath);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public final void onTicketAction(final int position, final int action) {
		// Positions outside the current list are ignored. Action 1 opens the detail dialog and
		// action 2 opens the share chooser, which is built once with this activity as its
		// listener.
		if (tickets == null || tickets.isEmpty()) {
			return;
		}

		if (position < 0 || position >= tickets.size()) {
			return;
		}

		ComicInfo ticket = (ComicInfo) tickets.get(position);

		switch (action) {
		case 1:
			showTicketDialog(ticket);
			break;
		case 2: {
			if (shareChooser == null) {
				shareChooser = new ShareChooserDialog(this);
				shareChooser.setListener(this);
				shareChooser.setCancelable(true);
				shareChooser.setCanceledOnTouchOutside(true);
			}
			shareChooser.show();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public final void onBitmapReady(int position, Bitmap bitmap) {
		if (ticketGallery == null) {
			return;
		}

		if (bitmap == null) {
			return;
		}

		// The kept window extends one visible span past each end of the visible range. First 4 and
		// last 6 give low 2 and high 8, so a bitmap for a position outside 2..8 is discarded.
		int first = ticketGallery.getFirstVisiblePosition();
		int last = ticketGallery.getLastVisiblePosition();
		if (last < first) {
			return;
		}

		int high = last + (last - first);
		int low = first - (last - first);

		if (position < low || position > high) {
			return;
		}

		// drop cached bitmaps outside the visible window until the cache is small enough
		final int bitmapLimit = 3;
		// Evicts out-of-window entries only while the cache holds more than three times the
		// visible span (6 in the example above) and stops once it is small enough.
		for (int i = 0; i < tickets.size()
				&& bitmapCache.getCacheSize() > bitmapLimit * (last - first); i++) {
			if (i < low || i > high) {
				bitmapCache.removeCached(i);
			}
		}

		bitmapCache.cacheBitmap(position, bitmap);

		// Views are found by the tag qrcode_ plus the position. If the item is not on screen, the
		// bitmap stays only in the cache.
		ViewQRCode view = (ViewQRCode) ticketGallery.findViewWithTag(String
				.format("qrcode_%d", position));
		if (view != null) {
			view.setQrBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.tx_ticket_use_history: {
			// The used-ticket list receives the session's getType() value as key_uid and
			// getTitle() as key_user_key, the same pair that TicketLoadTask gets.
			Intent intent = new Intent(this, ActivityUsedTicketList.class);
			intent.putExtra("key_uid",
					UserSessionManager.getInstance().getSession().getType());
			intent.putExtra("key_user_key",
					UserSessionManager.getInstance().getSession().getTitle());
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ticket);
		// Without a signed-in session the activity closes before any view or manager is set up.
		if (!UserSessionManager.getInstance().isLoggedIn()) {
			finish();
			return;
		}

		userId = UserSessionManager.getInstance().getSession().getType();
		ticketLogic = new TicketManager(this);
		tickets = ticketLogic.getUnusedTickets(userId);
		ticketAdapter = new TicketAdapter(this);
		bitmapCache = new QrBitmapQueue();
		bitmapCache.setListener(this);

		// Sizes the gallery: the width is the screen width less 60dp, and the height equals that
		// width unless width plus 119dp exceeds the screen height less 98dp and the status bar.
		// Example at 1 px per dp on a 720 by 1280 screen with a 50px status bar: usable height is
		// 1132 and width is 660. Since 660 + 119 ≤ 1132, galleryHeight is 660 and galleryBottom is
		// 710.
		int spactBetweenBar = DisplayUtils.dipToPx(46 + 52, this);
		int topSpacing = DisplayUtils.dipToPx(46 + 14, this);
		int bottomSpacing = DisplayUtils.dipToPx(69, this);
		int stateBarOffset = DisplayUtils.dipToPx(50, this);
		int galleryWidth = DisplayUtils.getScreenWidth(this);
		int screenHeight = DisplayUtils.getScreenHeight(this) - spactBetweenBar
				- Resources.getSystem().getDimensionPixelSize(
						Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
		galleryWidth -= topSpacing;

		if (galleryWidth + bottomSpacing + stateBarOffset > screenHeight) {
			galleryHeight = screenHeight - bottomSpacing - stateBarOffset;
		} else {
			galleryHeight = galleryWidth;
		}

		galleryBottom = galleryHeight + stateBarOffset;

		savedHeight = galleryHeight;

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		usedListButton = (ImageView) findViewById(R.id.tx_ticket_use_history);

		usedListButton.setOnClickListener(this);

		ticketGallery = (ViewTicketGallery) findViewById(R.id.coverflow);
		ticketGallery.setAdapter(ticketAdapter);
		ticketGallery.setOnItemLongClickListener(new TicketLongClickListener(this));
		ticketGallery.setOnItemSelectedListener(new TicketSelectedListener(this));

		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		emptyText = (TextView) findViewById(R.id.tx_empty);
		hintText = (TextView) findViewById(R.id.tx_ticket_hint);

		if (hintText != null && tickets != null && !tickets.isEmpty()) {
			hintText.setVisibility(View.VISIBLE);
		} else {

			hintText.setVisibility(View.GONE);
		}

		int uid = UserSessionManager.getInstance().getSession().getType();
		String userKey = UserSessionManager.getInstance().getSession().getTitle();

		loadTask = new TicketLoadTask(this, uid,
				userKey);
		loadTask.start(new Void[0]);

		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);

		// From hour 8 through hour 19, brightness is set to full when TicketManager reports usable
		// tickets for today's yyyy-MM-dd date.
		if (8 <= hour && hour < 20) {
			Date time = now.getTime();
			if (ticketLogic == null) {
				ticketLogic = new TicketManager(this);
			}

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String date = format.format(time);

			if (ticketLogic.hasUsableTickets(userId, date)) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = 1.0f;
				getWindow().setAttributes(lp);
			}
		}

		AppPreferences.getInstance();
		// Clears the ticket-tips flag for this user now that the tickets have been opened.
		AppPreferences.setTicketTips(this, UserSessionManager.getInstance().getSession().getType(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the directory that buildScreenshotPath writes into, so rendered PNGs do not
		// outlive the screen.
		FileUtils.deletePath(AppPaths.getTicketImageDir());

		if (ticketLogic != null) {
			ticketLogic.close();
			ticketLogic = null;
		}

		// Pending bitmap work is cleared before the cache itself, then the load task is cancelled
		// and the saver and chooser are released.
		if (bitmapCache != null) {
			bitmapCache.clearPending();
			bitmapCache.clearCache();
			bitmapCache = null;
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (imageSaver != null) {
			imageSaver.release();
			imageSaver = null;
		}

		if (shareChooser != null) {
			shareChooser.dismiss();
			shareChooser = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatManager.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatManager.onPageResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
