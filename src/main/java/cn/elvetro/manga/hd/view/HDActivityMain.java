/*
 * Runs the main screen: a pager with four tabs, which are recommendations, rank grid, category
 * grid and the user's own tab. onCreate builds the tabs, applies the launching intent, starts
 * loading data and binds ServiceMain. It also shows a prompt when a session is logged in but not
 * by auto-login, and starts the offline, update and feedback checks. handleIntent, also called
 * from onNewIntent, chooses the tab and may open a detail page. onCountChanged and onPageChanged
 * manage the tab bar badge for the last tab.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.common.widget.SearchBoxListener;
import cn.elvetro.common.widget.ViewBukaSelectListener;
import cn.elvetro.common.widget.ViewBukaViewPager;
import cn.elvetro.common.widget.ViewSearchBox;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.ViewSearchAutoComplete;
import cn.elvetro.manga.hd.UpdateChecker;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.OfflineChecker;
import cn.elvetro.manga.logic.ShakeStore;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.service.ServiceControl;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.FeedbackListener;
import cn.elvetro.manga.util.FeedbackSync;
import cn.elvetro.manga.util.FeedbackTags;
import cn.elvetro.manga.util.PackageUtils;

import java.util.List;

public class HDActivityMain extends BukaHDBaseActivity implements ViewBukaSelectListener, SearchBoxListener, FeedbackListener, PageCountListener {
	// UI控件
	private ViewBukaViewPager pager;
	private ViewSearchBox searchBox;
	// 各种视图
	private HDViewMangaHome recommendTab;
	private NetMangaGridView rankTab;
	private MangaGridView categoryTab;
	private HomeView mineTab;
	// 服务绑定
	ServiceControl serviceBinder;
	/**
	 * clearActivity is called on it before unbinding in onDestroy.
	 */
	private MainServiceConnection serviceConnection;

	private UpdateChecker updateChecker;
	private FeedbackSync statisticsHelper;
	/**
	 * Last orientation seen, compared in onConfigurationChanged so that column counts are
	 * recomputed only on a real change.
	 */
	private int orientation = 0;

	// 排队显示数字
	private int pendingPage=0;
	// 排队显示
	private boolean pendingShow=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		orientation = getResources().getConfiguration().orientation;
		recommendTab = new HDViewMangaHome(this);
		recommendTab.initView();

		rankTab = new NetMangaGridView(this);
		// The cast chooses the BaseAdapter overload of setupGrid for a null argument.
		rankTab.setupGrid((BaseAdapter) null);

		categoryTab = new MangaGridView(this);
		categoryTab.setupGrid((BaseAdapter) null);

		mineTab = new HomeView(this);
		mineTab.setActivity(this);
		mineTab.initViews();
		mineTab.setCountListener(this);
		// 主窗口
		pager = (ViewBukaViewPager) findViewById(R.id.main_viewpager_content);
		int margin = DisplayUtils.dipToPx(24, this);
		pager.init();
		pager.findViewById(R.id.relativelayout_getmore).setPadding(margin, 0,
				margin, 0);
		pager.setListener(this);
		// A limit of 3 on each side keeps all four pages alive, so they are not rebuilt when the
		// user switches tabs.
		pager.getViewPager().setOffscreenPageLimit(3);
		pager.addPage(getString(R.string.text_main_tab_name_home), recommendTab);
		pager.addPage(getString(R.string.text_main_tab_name_rank), rankTab);
		pager.addPage(getString(R.string.text_main_tab_name_category), categoryTab);
		pager.addPage(getString(R.string.text_main_tab_name_mine), mineTab);
		pager.notifyDataChanged();

		// 处理跳转消息
		handleIntent(getIntent());
		// 加载数据
		mineTab.loadUserManga(1);
		recommendTab.refresh();
		rankTab.refresh();
		categoryTab.refresh();

		// 搜索框
		searchBox = (ViewSearchBox) findViewById(R.id.widget_search);
		searchBox.init((ViewSearchAutoComplete) findViewById(R.id.search_edit), findViewById(R.id.search_button), this);

		// 绑定服务
		Intent intent = new Intent(this, ServiceMain.class);
		serviceConnection = new MainServiceConnection(this);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);

		UserSessionManager session = UserSessionManager.getInstance();
		// 重复登录
		if (session.isLoggedIn() && !session.isAutoLogin()) {
			// 显示提示框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.hddialog_single_login));
			builder.setCancelable(false);
			// The prompt cannot be cancelled: OK goes to ReportConfirmListener and Cancel goes to
			// ClearCacheConfirmListener.
			builder.setPositiveButton(R.string.dialog_button_ok, new ReportConfirmListener(this));
			builder.setNegativeButton(R.string.dialog_button_cancel, new ClearCacheConfirmListener(this));
			builder.show();
		}

		OfflineChecker checker = new OfflineChecker();
		checker.start(true, this, new MainRefreshListener(this), null);
		updateChecker = new UpdateChecker();
		updateChecker.check(this, true);
		statisticsHelper = new FeedbackSync(this);
		statisticsHelper.setListener(this);
	}

	@Override
	protected void onDestroy() {
		if (serviceConnection != null) {
			serviceConnection.clearActivity();
			unbindService(serviceConnection);
		}

		if (updateChecker != null) {
			updateChecker.release();
		}

		if (pager != null) {
			pager.release();
		}

		if (searchBox != null) {
			searchBox.detach();
		}

		if (recommendTab != null) {
			recommendTab.release();
		}

		if (rankTab != null) {
			rankTab.release();
		}

		if (categoryTab != null) {
			categoryTab.release();
		}

		if (mineTab != null) {
			mineTab.release();
		}

		serviceConnection = null;
		updateChecker = null;
		pager = null;
		searchBox = null;
		recommendTab = null;
		rankTab = null;
		mineTab = null;
		categoryTab = null;

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// 处理要显示的页面
		int page = intent.getIntExtra("page", -1);
		// Page numbers outside 0 to 3, including the missing-extra default of -1, fall back to the
		// first tab; for example, 7 becomes 0.
		if (page < 0 || page > 3) {
			page = 0;
		}

		// 设置当前的Page
		if (pager != null) {
			pager.setCurrentItem(page, false);
		}

		if (page == 3) {
			String arg = intent.getStringExtra("page_extra");
			// Only the value "1" switches the user's tab to its sub-tab and refreshes downloads.
			if (arg != null && arg.equals("1") && mineTab != null) {
				mineTab.selectTab();
				mineTab.refreshDownloads();
			}
		}

		// 处理进入详情消息
		int detail = intent.getIntExtra("detail", 0);
		if (detail > 0) {
			// 移除detail
			intent.removeExtra("detail");
			// 跳转到详情页面
			Intent intentDetail = new Intent();
			intentDetail.setClass(this, HDActivityMangaDetail.class);
			intentDetail.putExtra("mid", detail);
			intentDetail.putExtra("refer", Constants.REFER_MESSAGE);
			startActivity(intentDetail);
		}
		// Replaces all of the Intent's flags with these two.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	}

	/**
	 * Runs when the start-up offline check ends, whether or not it imported downloaded manga.
	 */
	static void refreshTabs(HDActivityMain main) {
		// Only the user's tab is refreshed, and only while it still exists.
		if (main.mineTab != null)
			main.mineTab.refresh();
	}

	final void checkPromote() {
		// Runs at most once per install: the preference is marked as checked whether or not the
		// task starts. The task runs on a new thread only if the package name is non-empty, that
		// package is not installed and PromoteTask allows it.
		if (AppPaths.isSdCardMounted()) {
			if (!AppPreferences.getInstance().isPromoteChecked(this)) {
				String packageName = ShakeStore.getInstance().getPackageName();
				if (!TextUtils.isEmpty(packageName) && !PackageUtils.isInstalled(this, packageName)
						&& PromoteTask.isAllowed(this)) {
					new Thread(new PromoteTask(this, packageName)).start();
				}
				AppPreferences.getInstance().setPromoteChecked(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mineTab != null) {
			mineTab.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (recommendTab != null) {
			recommendTab.startScroll();
		}
		// After resuming, the tab bar is re-synced to the pager's index and the current page is
		// told it is visible.
		statisticsHelper.refresh();
		if (pager != null) {
			LifecycleView page = pager.getCurrentPage();
			pager.getTabbar().setCurrentTab(pager.getCurrentIndex());
			pager.getTabbar().moveIndicatorTo(pager.getCurrentIndex());
			if (page != null) {
				page.onVisibilityChanged(true);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (recommendTab != null) {
			recommendTab.stopScroll();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the search suggestions first; otherwise the task moves to the background
		// instead of the activity finishing.
		if (searchBox.isSuggestionsShowing()) {
			searchBox.hideSearch();
		} else {
			moveTaskToBack(false);
		}
	}

	@Override
	public final void onPageChanged(int page) {
		// Reaching page 3 hides a pending badge.
		if (page==3){
			if (pendingShow) {
				pager.getTabbar().setBadgeVisible(false);
				pendingShow=false;
			}
		}
	}

	@Override
	public final void onCountChanged(int tabCount) {
		// The badge is set only once, and only when page 3 is not the current page.
		if (pendingPage==0 &&  pager != null) {
			if (pager.getViewPager().getCurrentItem() != 3) {
				pager.getTabbar().setBadgeVisible(true);
				pendingPage = tabCount;
				pendingShow = true;
			}
		}
	}
	
	@Override
	public final void onSearch(String text) {
		// The box is cleared before the results screen opens.
		searchBox.clear();

		Intent intent = new Intent(this, HDActivitySearchResult.class);
		intent.putExtra("searchKeyWord", text);
		startActivity(intent);
	}

	@Override
	public final void onReplies(com.umeng.fb.a.a_2 con, List replies) {
		// Prompts only when there is at least one reply; the parsed tag index and the contact
		// string are passed on for the OK button.
		if (con != null && replies != null && replies.size() > 0) {
			int tagIndex = FeedbackTags.parseTagIndex(this, ((com.umeng.fb.a.g) con.a().get(0)).b());
			String contact = con.c();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.text_dialog_title_feedback_reply);
			builder.setMessage(R.string.text_dialog_message_feedback_reply);
			builder.setPositiveButton(R.string.text_dialog_button_ok, new FeedbackOpenListener(this, tagIndex, contact));
			builder.setNegativeButton(R.string.text_dialog_button_cancel, null);
			builder.create().show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			searchBox.updateWidths();
			recommendTab.updateColumns();

			// Column counts come from integer resources, which can differ by orientation.
			rankTab.setColumns(getResources().getInteger(R.integer.rank_grid_columns));
			categoryTab.setColumns(getResources().getInteger(R.integer.category_grid_columns));
			mineTab.applyColumnCount();

			orientation = newConfig.orientation;
		}
	}
}
