/*
 * Runs a shake-for-recommendations screen that moves through four shake states (0 app list, 1
 * install countdown, 2 retry, 3 shaking), saving each one in ShakeStore so onCreate can resume it
 * on a later launch. In state 0 the download service is bound, and rows built for stored game apps
 * download and install APKs. Starting an install saves state 1 with a timestamp and a package
 * name. A later onCreate moves to state 2 once the countdown has passed and that package has a
 * launch intent. Pressing the shake button in state 2 enters state 3, where the shake detector
 * runs and each accepted shake shows up to three recommended manga. Download callbacks are matched
 * to rows by URL and handed to the UI thread, and loaded images are matched to views by the
 * integer request id stored in each view's tag.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.ApkDownloadListener;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.ShakeMangaInfo;
import cn.elvetro.manga.logic.ShakeStore;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;
import cn.elvetro.manga.service.DownloadController2;
import cn.elvetro.manga.service.PageCallback;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.ShakeDetector;
import cn.elvetro.manga.util.ShakeListener;
import cn.elvetro.manga.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shake activity
 *
 */
public class ActivityShake2 extends BukaTranslucentActivity implements OnClickListener, ShakeListener, Refreshable, PageLoadListener, PageCallback {
	private final int maxShakeRetries = 2;
	/**
	 * Every change is also written to ShakeStore, because onCreate rebuilds the screen from the
	 * stored value rather than from this field's default.
	 */
	public int shakeState = 0; // shake state: 0 default, 1 waiting after an
								// install was started, 2 retry, 3 shaking
	private final int countdownSeconds = 180; // countdown seconds after an
												// install was started

	private final int shakeIntervalMillis = 1000; // intervals milliseconds
													// between two shakes for
													// it to be considered
													// effective
	List appHolders = new ArrayList();
	private final int maxRecommendCount = 3; // max count of items to display
												// for recommendation
	private final int retryIntervalMillis = 1000;

	/**
	 * Acts as a queue: showRecommendItems removes each item it displays, so the next shake shows
	 * new entries, and onShake fetches more once fewer than maxRecommendCount remain.
	 */
	List recommendedItems = new ArrayList();
	private final int maxShakeCount = 3;

	/**
	 * Holds the recommendation views currently on screen, so onPageLoaded can find the logo whose
	 * tag matches a finished image request.
	 */
	private List recommendViews = new ArrayList();
	/**
	 * While true, onShake ignores every shake.
	 */
	boolean isBusy = false;

	private final int animationDuration = 300; // milliseconds for animation
	private TextView titleText;
	private ImageView closeView;
	TextView hintText;
	private ImageView logoView;
	private Button shakeButton;
	private LinearLayout shakingLayout;
	RelativeLayout resultLayout;
	private LinearLayout listLayout;
	private LinearLayout downloadingLayout;
	private LinearLayout failedLayout;
	private RelativeLayout itemsContainer;
	ViewDownloadStatusBox downloadStatusBox;
	ViewProgressBar progressBar;

	private ShakeServiceConnection serviceConnection;
	DownloadController2 downloadService;
	private PageLoader imageLoader;
	private ShakeDetector shakeDetector;
	Vibrator vibrator;

	/**
	 * Time of the last accepted shake, from SystemClock.elapsedRealtime, used by onShake to drop
	 * shakes less than shakeIntervalMillis apart.
	 */
	private long lastShakeTime;
	/**
	 * Counts accepted shakes; only the first one changes the title and slides the result layout up
	 * in showRecommendItems.
	 */
	int shakeCount = 0;
	/**
	 * Pre-incremented before each image request, so ids start at 1 and every requested view gets a
	 * distinct tag; a tag of 0 therefore never matches a loaded image.
	 */
	private int imageRequestId = 0;
	/**
	 * Starts in dip but holds pixels after onCreate converts it, and the layout arithmetic in
	 * showRecommendItems relies on the pixel value.
	 */
	private int itemHeight = 74; // dip
	/**
	 * Created during construction, so it posts to the looper of the thread that builds the
	 * activity; onShake uses it to run ShakeDelayTask after the vibration.
	 */
	private Handler handler = new Handler();

	// *** ui helper functions *** //
	private TranslateAnimation createTranslateAnimation(int fromYValue, int toYValue, int duration) {
		// Offsets are fractions of the parent's size with X fixed at 0, so from 1 to 0 slides a
		// view up from one parent height below into place, and 0 to -1 moves it one parent height
		// up and out.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, fromYValue, Animation.RELATIVE_TO_PARENT, toYValue);
		translateAnimation.setDuration(duration);
		translateAnimation.setInterpolator(this, android.R.anim.accelerate_interpolator);
		return translateAnimation;
	}

	// adds an app view in the "not downloaded" state
	final AppItemHolder addAppView(AppInfo appInfo, int index) {
		// State 10 is the "not downloaded" state, which shows a Download button and hides the
		// progress bar.
		return createAppView(appInfo, index, 10);
	}

	private AppItemHolder createAppView(AppInfo appInfo, int index, int state) {
		AppItemHolder holder = new AppItemHolder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent, so the view has no layout params until listLayout.addView
		// assigns default ones; the margin cast further down must stay after addView.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.app_list_iterm, null, false);

		view.setOnClickListener(this);
		// The row's tag is the app id, which onClick reads to open the app detail screen.
		view.setTag(appInfo.appId);

		holder.titleView = (TextView) view.findViewById(R.id.app_list_iterm_title);
		holder.titleView.setText(appInfo.name);

		holder.sizeView = (TextView) view.findViewById(R.id.app_list_iterm_info);
		// appInfo.size is in KB and converted to bytes here and for the progress maximum, e.g.
		// 2048 KB gives 2,097,152 bytes.
		holder.sizeView.setText(SizeFormatter.formatFileSize(appInfo.size * 1024));

		holder.actionButton = (Button) view.findViewById(R.id.app_list_iterm_btn);
		holder.actionButton.setOnClickListener(this);
		// The button's tag is the index onClick uses to look up this holder in appHolders, so
		// callers must add the holder to appHolders at exactly that position.
		holder.actionButton.setTag(index);

		holder.iconView = (ImageView) view.findViewById(R.id.app_list_iterm_icon);
		imageLoader.requestPage(++imageRequestId, appInfo.logoUrl);
		holder.iconView.setTag(imageRequestId);

		holder.progressBar = (ProgressBar) view.findViewById(R.id.app_list_iterm_progress);
		holder.progressBar.setMax(appInfo.size * 1024);
		holder.progressBar.setSecondaryProgress(0);

		// Built the same way in loadDownloadedApps, so both places resolve a download URL to the
		// same APK file.
		holder.apkPath = String.format("%s%s.apk", AppPaths.getAppsDir(), FileNameUtil.toFileName(appInfo.downloadUrl));
		holder.state = state;
		holder.appInfo = appInfo;
		holder.cancelled = false;
		this.updateButtonState(holder);

		listLayout.addView(view);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, DisplayUtils.dipToPx(10, this));
		return holder;
	}

	// *** start utility functions ***//
	private static void reportEvent(int eventId, int appId) {
		StatReporter.reportAppAction(appId, eventId, Constants.REF_SHAKE);
	}

	final void openMangaDetail(int mangaId) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityDetail.class);
		intent.putExtra("ref", Constants.REF_SHAKE);
		intent.putExtra("mangaId", mangaId);
		startActivity(intent);
	}

	/**
	 * Maps holder.state to button text, look and progress visibility: 10 download, 11 downloading
	 * (Stop), 12 stop requested, 13 paused (Resume), 14 downloaded, 15 install failed (button
	 * disabled); any other value leaves the views untouched.
	 */
	final void updateButtonState(AppItemHolder holder) {
		if (holder == null) {
			return;
		}

		Button button = holder.actionButton;
		ProgressBar progress = holder.progressBar;

		switch (holder.state) {
		case 10: {
			button.setText(R.string.text_download);
			button.setBackgroundResource(R.drawable.button_app_bg);
			button.setTextColor(getResources().getColor(R.color.button_app_text));
			button.setEnabled(true);
			progress.setVisibility(View.GONE);
		}
			break;
		case 11: {
			button.setText(R.string.text_stop);
			button.setBackgroundResource(R.drawable.btn_toolbar_text_bg);
			button.setTextColor(getResources().getColor(R.color.common_tool_bar_text_color));
			button.setEnabled(true);
			progress.setVisibility(View.VISIBLE);
		}
			break;
		case 12: {
			button.setText(R.string.text_stoping);
			button.setBackgroundResource(R.drawable.btn_toolbar_text_bg);
			button.setTextColor(getResources().getColor(R.color.common_tool_bar_text_color));
			button.setEnabled(true);
			progress.setVisibility(View.VISIBLE);
		}
			break;
		case 13: {
			button.setText(R.string.text_resume);
			button.setBackgroundResource(R.drawable.button_app_bg);
			button.setTextColor(getResources().getColor(R.color.button_app_text));
			button.setEnabled(true);
			progress.setVisibility(View.VISIBLE);
		}
			break;
		case 14: {
			button.setText(R.string.text_download);
			button.setBackgroundResource(R.drawable.button_app_bg);
			button.setTextColor(getResources().getColor(R.color.button_app_text));
			button.setEnabled(true);
			progress.setVisibility(View.VISIBLE);
			// A finished download fills the bar by passing the full size as both total and
			// current.
			updateProgress(holder, holder.appInfo.size * 1024, holder.appInfo.size * 1024);
		}
			break;
		case 15: {
			button.setText(R.string.text_download);
			button.setBackgroundResource(R.drawable.btn_toolbar_text_bg);
			button.setTextColor(getResources().getColor(R.color.common_tool_bar_text_color));
			button.setEnabled(false);
			progress.setVisibility(View.GONE);
		}
			break;
		}
	}

	final void updateProgress(AppItemHolder holder, int total, int current) {
		if (holder.progressBar != null) {
			holder.progressBar.setMax(total);
			// Progress is shown through the secondary progress, and the same total/current pair is
			// formatted into the size text.
			holder.progressBar.setSecondaryProgress(current);
		}

		if (holder.sizeView != null) {
			String text = getString(R.string.app_download_size, SizeFormatter.formatFileSize(current), SizeFormatter.formatFileSize(total));
			holder.sizeView.setText(Html.fromHtml(text));
		}
	}

	private void startDownload(AppItemHolder holder) {
		// Does nothing until the download service is bound, or when the app has no id (0).
		if (downloadService == null || holder.appInfo == null || holder.appInfo.appId == 0) {
			return;
		}

		// An APK file that already has content skips the download and goes straight to
		// installation.
		if (FileUtils.hasContent(holder.apkPath)) {
			installApk(holder);
		} else {
			downloadService.startTask(holder.appInfo.downloadUrl, holder.apkPath, new ApkDownloadListener(this, holder.appInfo.appId, holder.appInfo.name));
			// Records the app in ShakeStore so it can be listed again, with its download state, on
			// a later launch.
			ShakeStore.getInstance().addGameApp(this, holder.appInfo);
		}
	}

	final boolean isPackageInstalled(String pckName) {
		// Only packages with a launchable activity count as installed; a package without a launch
		// intent is reported as absent.
		return (getPackageManager().getLaunchIntentForPackage(pckName) != null);
	}

	private void installApk(AppItemHolder holder) {
		if (holder == null) {
			return;
		}

		// Everything up to the timer runs even when the APK file is empty: the row still shows as
		// downloaded and the screen still enters the countdown state.
		holder.state = 14;
		updateButtonState(holder);
		shakeState = 1;
		ShakeStore.getInstance().setState(this, shakeState);
		ShakeStore.getInstance().setTimestamp(this, System.currentTimeMillis());
		// The saved timestamp and package name let onCreate resume the 180-second countdown
		// (countdownSeconds * 1000 = 180000 ms) and check later whether this package got
		// installed.
		ShakeStore.getInstance().setPackageName(this, holder.appInfo.bootParam);
		updateViewsForState();
		new CountdownTimer(this, countdownSeconds * 1000).start();

		if (FileUtils.hasContent(holder.apkPath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + holder.apkPath), "application/vnd.android.package-archive");
			startActivity(intent);
			reportEvent(4, holder.appInfo.appId);
		}
	}

	private void startShakeDetector() {
		// The detector only runs in state 3, which is entered when the shake button is pressed.
		if (shakeState == 3) {
			shakeDetector.start();
		}
	}

	private void stopShakeDetector() {
		if (shakeState == 3) {
			shakeDetector.stop();
		}
	}

	/**
	 * Wipes all stored shake data, returns to state 0, makes sure the download service is bound
	 * (bindDownloadService does nothing if a connection already exists) and reloads
	 * recommendations.
	 */
	final void resetShake() {
		ShakeStore.getInstance();
		ShakeStore.clearAll(this);
		shakeState = 0;
		ShakeStore.getInstance().setState(this, shakeState);
		this.bindDownloadService();
		new LoadRecommendTask(this).execute();
	}

	// *** view state functions *** //
	final void updateViewsForState() {
		// Each state sets the title, logo and which of the shaking, result, list, downloading and
		// failed layouts are visible; an unknown state changes nothing.
		switch (shakeState) {
		case 0: {
			titleText.setText(getString(R.string.shake_activity_title_default));
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.bg_shake_default));
			shakeButton.setOnClickListener(null);
			shakingLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			downloadingLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.GONE);
		}
			break;
		case 1: {
			titleText.setText(getString(R.string.shake_activity_title_getrecommend));
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.bg_download));
			shakeButton.setOnClickListener(null);
			shakingLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.GONE);
		}
			break;
		case 2: {
			titleText.setText(getString(R.string.shake_activity_title_download_failed));
			logoView.setImageDrawable(null);
			// State 2 is the only state in which the shake button reacts to clicks, and onClick
			// then moves to state 3.
			shakeButton.setOnClickListener(this);
			shakingLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.VISIBLE);
		}
			break;
		case 3: {
			titleText.setText(getString(R.string.shake_activity_title_download_failed));
			shakeButton.setOnClickListener(null);
			shakingLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			failedLayout.setVisibility(View.GONE);
		}
			break;
		}
	}

	final void showRecommendItems() {
		itemsContainer.removeAllViews();
		recommendViews.clear();
		imageLoader.clearQueue();

		Iterator iter = recommendedItems.iterator();
		int count = 0;
		// Shows at most maxRecommendCount (3) items per call, taking them from the front of
		// recommendedItems.
		while (iter.hasNext() && count < maxRecommendCount) {
			ShakeMangaInfo mangaItem = (ShakeMangaInfo) iter.next();
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.shake_recommend_list_item, null, false);
			view.setOnClickListener(new ItemClickListener(this, mangaItem.mid));
			view.setTag(mangaItem);

			ImageView imageView = (ImageView) view.findViewById(R.id.shake_recommend_item_logo);
			imageLoader.requestPage(++imageRequestId, mangaItem.logoUrl);
			imageView.setTag(imageRequestId);

			TextView titleText = (TextView) view.findViewById(R.id.shake_recommend_item_title);
			if (mangaItem.finish == 1) {
				titleText.setText(Html.fromHtml(String.format(getString(R.string.item_title_finished), mangaItem.name)));
			} else {
				titleText.setText(mangaItem.name);
			}

			TextView textView = (TextView) view.findViewById(R.id.shake_recommend_item_desc);
			textView.setText(mangaItem.author);

			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.shake_recommend_item_rating);
			// The rating is divided by 20, e.g. a rate of 90 gives 4.5 stars.
			ratingBar.setRating(mangaItem.rate / 20.0f);

			itemsContainer.addView(view);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			int marginPx = DisplayUtils.dipToPx(10, this);
			// Items are stacked by hand in the RelativeLayout: top = margin + count * (itemHeight
			// + margin), e.g. with itemHeight 148 px and margin 20 px the tops are 20, 188 and
			// 356.
			layoutParams.setMargins(marginPx, marginPx + count * (itemHeight + marginPx), marginPx, 0);
			recommendViews.add(view);

			// The duration grows by 100 ms per item (300, 400, 500), so the items arrive one after
			// another.
			TranslateAnimation translateAnimation = this.createTranslateAnimation(1, 0, count * 100 + animationDuration);
			view.startAnimation(translateAnimation);

			++count;
			// Each displayed item is removed, so repeated shakes go through the list without
			// repeats.
			iter.remove();
		}

		// Only on the first shake does the result layout slide up out of view, and
		// ResultAnimationListener handles the end of that move.
		if (shakeCount == 1) {
			TranslateAnimation translateAnimation = this.createTranslateAnimation(0, -1, animationDuration);
			translateAnimation.setAnimationListener(new ResultAnimationListener(this));
			resultLayout.startAnimation(translateAnimation);
		}
	}

	private void bindDownloadService() {
		// The null check keeps the service from being bound twice; onDestroy unbinds it and clears
		// the field.
		if (serviceConnection == null) {
			Intent intent = new Intent(this, ServiceMain.class);
			serviceConnection = new ShakeServiceConnection(this);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	// adds a view for every stored app, with its current download state
	final void loadDownloadedApps() {
		int index = 0;
		for (AppInfo appInfo : (List<AppInfo>) ShakeStore.getInstance().getGameApps()) {
			String url = appInfo.downloadUrl;
			int state;
			if (downloadService != null && url != null) {
				String path = String.format("%s%s.apk", AppPaths.getAppsDir(), FileNameUtil.toFileName(url));
				// The state is taken in order: a running task gives 11, an APK file with content
				// gives 14, a non-zero getFileState gives 13 (partly downloaded), and anything
				// else gives 10.
				state = downloadService.isRunning(url, path) ? 11 : FileUtils.hasContent(path) ? 14 : downloadService.getFileState(path) != 0 ? 13 : 10;
			} else {
				state = 10;
			}

			AppItemHolder holder = createAppView(appInfo, index, state);
			if (downloadService != null) {
				int downloaded = downloadService.getFileState(holder.apkPath);
				// getFileState is also used as the downloaded byte count for the progress bar.
				updateProgress(holder, appInfo.size * 1024, downloaded);
			}
			// For state 14 this call refills the bar to the full size, replacing the progress set
			// just above.
			updateButtonState(holder);
			synchronized (appHolders) {
				appHolders.add(holder);
				// The index grows in step with appHolders, so each button tag equals its holder's
				// position as long as appHolders started empty.
				index++;
			}
		}

		// With fewer than three stored apps, recommendations are loaded as well.
		if (index < 3) {
			new LoadRecommendTask(this).execute();
		}
	}

	// *** start interface functions *** //
	@Override
	public final void onPageLoaded(int requestId, Bitmap bmp) {
		// Views are searched in order: recommendation logos, then the header logo, then app icons;
		// the first view whose tag equals requestId gets the bitmap.
		if (bmp == null) {
			return;
		}

		Iterator iter = recommendViews.iterator();
		while (iter.hasNext()) {
			ImageView logoImage = (ImageView) ((View) iter.next()).findViewById(R.id.shake_recommend_item_logo);
			Integer id = (Integer) logoImage.getTag();
			if (id != null && id.intValue() == requestId) {
				logoImage.setImageBitmap(bmp);
				return;
			}
		}

		Integer logoId = (Integer) logoView.getTag();
		// The header logo's tag is set in onCreate; without a logo URL it stays 0 and never
		// matches.
		if (logoId != null && logoId.intValue() == requestId) {
			logoView.setBackgroundDrawable(new BitmapDrawable(bmp));
			return;
		}

		synchronized (appHolders) {
			Iterator holderIter = appHolders.iterator();
			while (holderIter.hasNext()) {
				AppItemHolder holder = (AppItemHolder) holderIter.next();

				Integer tag = (Integer) holder.iconView.getTag();
				if (tag != null && tag.intValue() == requestId) {
					holder.iconView.setImageBitmap(bmp);
					break;
				}
			}
		}
	}

	@Override
	public final void onPage(String url) {
		if (downloadService == null || url == null) {
			return;
		}

		// The call returns at once; the UI update runs later on the UI thread through
		// PageRunnable.
		runOnUiThread(new PageRunnable(this, url));
	}

	@Override
	public final void onPageProgress(String url, int progress) {
		if (url != null) {
			runOnUiThread(new PageProgressTask(this, url, progress));
		}
	}

	@Override
	public final boolean onPageResult(String url, int current, int total) {
		// An unknown URL returns true; otherwise the result is false once the row has been
		// cancelled through its Stop button.
		boolean result = true;

		AppItemHolder item = null;
		synchronized (appHolders) {
			Iterator iter = appHolders.iterator();
			while (iter.hasNext()) {
				AppItemHolder holder = (AppItemHolder) iter.next();

				if (holder.appInfo.downloadUrl.equals(url)) {
					item = holder;
					break;
				}
			}

			if (item == null) {
				return result;
			}

			// UI updates are throttled: one is posted on the first report (lastProgress 0) and
			// then only after more than 80000 further units, e.g. from 100000 a report at 170000
			// is skipped and one at 190000 is posted.
			if (current - item.lastProgress > 80000 || item.lastProgress == 0) {
				item.lastProgress = current;
				runOnUiThread(new PageResultTask(this, url, total, current));
			}

			result = !item.cancelled;
		}
		return result;
	}

	@Override
	public final void refresh() {
		new LoadRecommendTask(this).execute();
	}

	@Override
	public final void onShake() {
		long timenow = SystemClock.elapsedRealtime();
		// Shakes within shakeIntervalMillis (1000 ms) of the last accepted one, or any shake while
		// isBusy, are ignored and do not reset the timer.
		if (Math.abs(timenow - lastShakeTime) <= shakeIntervalMillis || isBusy) {
			return;
		}

		lastShakeTime = timenow;
		++shakeCount;
		if (shakeCount == 1) {
			titleText.setText(R.string.shake_activity_title_in_progress);
		}

		if (this.vibrator != null) {
			this.vibrator.vibrate(100);
			// ShakeDelayTask runs after the 100 ms vibration ends.
			handler.postDelayed(new ShakeDelayTask(this), 100);
		}

		// Recommendations are fetched again only when the queue can no longer fill three slots;
		// otherwise the cached items are shown.
		if (recommendedItems.size() < maxRecommendCount) {
			new LoadShakeTask(this).execute();
		} else {
			this.showRecommendItems();
		}
	}

	// remove recommended items which already appear in the history table
	public final void filterInstalledRecommends() {
		if (recommendedItems == null || recommendedItems.isEmpty()) {
			return;
		}

		// If the table cannot be opened, nothing is filtered.
		HistoryTable2 hi = new HistoryTable2();
		if (!hi.open(this)) {
			return;
		}

		HistoryItem[] items = hi.getShelf();
		if (items != null && items.length > 0) {
			Iterator iter = recommendedItems.iterator();
			while (iter.hasNext()) {
				ShakeMangaInfo manga = (ShakeMangaInfo) iter.next();
				for (HistoryItem historyItem : items) {
					// Matches on manga id, and each recommendation is removed at most once because
					// the inner loop stops at the first match.
					if (historyItem.mid == manga.mid) {
						iter.remove();
						break;
					}
				}
			}
		}
		hi.close();
	}

	// *** start override functions *** //
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shake_close: {
			finish();
		}
			break;
		case R.id.shake_button_shake_big: {
			// Moves from the retry state to shaking, saves the new state, and starts the detector
			// now because onResume will not run for this change.
			shakeState = 3;
			ShakeStore.getInstance().setState(this, shakeState);
			updateViewsForState();
			this.startShakeDetector();
		}
			break;
		case R.id.app_list_iterm_btn: {
			// The tag is the index set in createAppView and is used directly as a position in
			// appHolders.
			int index = (Integer) ((Button) view).getTag();
			synchronized (appHolders) {
				AppItemHolder holder = (AppItemHolder) appHolders.get(index);
				AppInfo appInfo = holder.appInfo;

				if (holder == null || appInfo == null) {
					break;
				}

				switch (holder.state) {
				case 10: {
					reportEvent(1, holder.appInfo.appId);
					startDownload(holder);
				}
					break;
				case 11: {
					// Setting cancelled makes the next onPageResult for this URL return false;
					// state 12 shows that a stop is pending until the download ends.
					holder.cancelled = true;
					holder.state = 12;
					reportEvent(2, holder.appInfo.appId);
					updateButtonState(holder);
				}
					break;
				case 13: {
					startDownload(holder);
					reportEvent(3, holder.appInfo.appId);
				}
					break;
				case 14: {
					installApk(holder);
				}
					break;
				case 15: {
					Toast.makeText(this, R.string.text_install_failed, Toast.LENGTH_SHORT).show();
				}
					break;
				}
			}
		}
			break;
		case R.id.app_list_iterm: {
			// The tag holds the app id set in createAppView.
			int appId = (Integer) view.getTag();

			Intent intent = new Intent(this, ActivityApp.class);
			intent.putExtra("appid", appId);
			intent.putExtra("ref", Constants.REF_SHAKE);
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake2);

		StatManager.getInstance();
		StatManager.legacyStart();

		// Converted once here; after this point itemHeight is in pixels.
		itemHeight = DisplayUtils.dipToPx(itemHeight, this);

		imageLoader = new PageLoader();
		imageLoader.init(2, this);

		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(this);

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		titleText = (TextView) findViewById(R.id.shake_title_text);
		hintText = (TextView) findViewById(R.id.shake_retry_hint);
		logoView = ((ImageView) findViewById(R.id.shake_logo));

		Intent intent = getIntent();
		String imageUrl = intent.getStringExtra("key_shake_logo_url");
		if (imageUrl != null) {
			imageLoader.requestPage(++imageRequestId, imageUrl);
		}

		((TextView) findViewById(R.id.shake_desc_text)).setText(Html.fromHtml(getString(R.string.shake_desc)));
		// Tagged with the current request id, which stays 0 when no logo URL was passed, so no
		// loaded image can match it then.
		logoView.setTag(imageRequestId);
		closeView = (ImageView) findViewById(R.id.shake_close);
		closeView.setOnClickListener(this);
		shakeButton = (Button) findViewById(R.id.shake_button_shake_big);
		shakingLayout = (LinearLayout) findViewById(R.id.shake_layout_top);
		resultLayout = (RelativeLayout) findViewById(R.id.shake_layout_result);
		listLayout = (LinearLayout) findViewById(R.id.shake_layout_list);
		downloadingLayout = (LinearLayout) findViewById(R.id.shake_layout_loading);
		failedLayout = (LinearLayout) findViewById(R.id.shake_layout_retry);
		itemsContainer = (RelativeLayout) findViewById(R.id.shake_recommend_list);
		downloadStatusBox = (ViewDownloadStatusBox) this.findViewById(R.id.downloadstatus_toolbar);
		downloadStatusBox.setListener(this);
		downloadStatusBox.initViews();
		progressBar = (ViewProgressBar) this.findViewById(R.id.progressbar_retry);
		progressBar.setMessage(getString(R.string.shake_retry_hint));

		long startTime = ShakeStore.getInstance().getTimestamp();
		// The saved state, timestamp and package name decide how the screen resumes.
		shakeState = ShakeStore.getInstance().getState();
		String shakePackage = ShakeStore.getInstance().getPackageName();

		switch (shakeState) {
		case 0: {
			bindDownloadService();
		}
			break;
		case 1: {
			bindDownloadService();
			// A countdown state without a timestamp cannot be resumed, so it starts over.
			if (startTime == 0) {
				resetShake();
			} else {
				long currentTime = System.currentTimeMillis();
				long endTime = startTime + countdownSeconds * 1000;
				// After the countdown, a missing package restarts the flow with a hint, and an
				// installed one moves to state 2 so the shake button works; while the countdown is
				// still running the timer gets only the time left, e.g. started 60 s ago gives
				// 120000 ms.
				if (endTime < currentTime) {
					if (!isPackageInstalled(shakePackage)) {
						resetShake();
						Toast.makeText(this, R.string.shake_try_again_hint, Toast.LENGTH_SHORT).show();
					} else {
						shakeState = 2;
						ShakeStore.getInstance().setState(this, shakeState);
					}
				} else {
					new CountdownTimer(this, endTime - currentTime).start();
				}
			}
		}
			break;
		case 2: {
			// In state 2 the service is not bound; the flow restarts only if the recorded package
			// is no longer installed.
			if (!isPackageInstalled(shakePackage)) {
				resetShake();
				Toast.makeText(this, R.string.shake_try_again_hint, Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 3: {
		}
			break;
		default: {
			// Unknown stored values fall back to state 0 and are saved.
			shakeState = 0;
			ShakeStore.getInstance().setState(this, shakeState);
			this.bindDownloadService();
		}
		}

		this.updateViewsForState();
	}

	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.clearQueue();
		}

		if (serviceConnection != null) {
			// The connection is released before unbinding and then cleared, so a later
			// bindDownloadService would create a new one.
			serviceConnection.release();
			unbindService(serviceConnection);
			serviceConnection = null;
		}

		StatManager.getInstance();
		// Paired with legacyStart in onCreate.
		StatManager.legacyStop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatManager.onPagePause(this);
		// The shake detector runs only while the screen is in the foreground, and only in state 3.
		this.stopShakeDetector();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatManager.onPageResume(this);
		this.startShakeDetector();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopped here as well as in onPause; both calls go through stopShakeDetector, which acts
		// only in state 3.
		this.stopShakeDetector();
	}
}
