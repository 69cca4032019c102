/*
 * Logged-in user center shown as a dialog-sized window whose pages stack as fragments in
 * page_container. onCreate loads user info through LoadUserInfoTask, with the loading box offering
 * a retry. The listener fields and static helpers let fragments open profiles, comment threads,
 * the comment editor, manga details, reply tabs and privacy settings. Every page is added with
 * addToBackStack, so back returns to the previous page unless the comment or edit fragment stops
 * it.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.DisplayUtils;

public class HDActivityUserCenter extends BukaHDBaseFragmentActivity implements CommentNavigationListener, RetryListener
{
	private int orientation;
	private int dialogWidth;
	private int maxHeight;
	private int titleBarHeight;
	HDViewLoadingBox loadingBox;
	private LoadUserInfoTask loadTask;
	private EditUserInfoFragment editFragment;
	CommentPostFragment commentFragment;
	/**
	 * Reply type from the launching intent, 0 when absent.
	 */
	int message;
	UserCenterCallback replyListener = new UserCenterCallback(this);
	UserCenterProgressListener editListener = new UserCenterProgressListener(this);
	UserCenterListener commentListener = new UserCenterListener(this);
	private UserCenterTabListener loadListener = new UserCenterTabListener(this);

	static void openUserProfile(HDActivityUserCenter center, int uid)
	{
		final ProfileFragment fragment = new ProfileFragment();
		final Bundle argument = new Bundle();
		argument.putInt("uid", uid);
		fragment.setArguments(argument);
		fragment.setListener(center.commentListener);
		// add rather than replace leaves the page below in place under the new one.
		center.getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment).addToBackStack(null).commit();
	}

	static void openCommentDetail(HDActivityUserCenter center, int mangaId, int commentId)
	{
		final CommentListFragment fragment = new CommentListFragment();
		fragment.setListener(center.replyListener);
		fragment.setTargetId(mangaId);
		fragment.setUserId(commentId);
		center.getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment).addToBackStack(null).commit();
	}

	static void openPostComment(HDActivityUserCenter center, int mangaId, int commentId, int replyUid, String replyName, OnCommentPostedListener listener)
	{
		// Kept in commentFragment so onBackPressed can check it; the tag and back stack entry let
		// it pop like the other pages.
		center.commentFragment = new CommentPostFragment();
		center.commentFragment.setCommentParams(0, mangaId, commentId, replyUid, replyName, listener);
		center.getSupportFragmentManager().beginTransaction()
				.add(R.id.page_container, center.commentFragment, "cn.elvetro.manga.hd.hd.FragmentPostComment").addToBackStack(null).commit();
	}

	static void openMangaDetail(HDActivityUserCenter center, int mangaId)
	{
		// Ids in this range only get a notice instead of the detail page
		if ((mangaId > 1000000) && (mangaId < 2000000))
		{
			Toast.makeText(center, R.string.manga_not_supported, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent(center, HDActivityMangaDetail.class);
			intent.putExtra("mid", mangaId);
			// Every detail page opened from here gets page 1 and the USER_CENTER refer.
			intent.putExtra("page", 1);
			intent.putExtra("refer", Constants.USER_CENTER);
			center.startActivity(intent);
		}
	}

	/**
	 * Width is fixed at dialogWidth; height is the screen height minus the status bar and the
	 * title bar, capped at maxHeight. Example at density 1: a 1024 px screen with a 25 px status
	 * bar gives 1024 - 25 - 48 = 951, capped to 612.
	 */
	private void adjustWindowSize()
	{
		final Resources resources = Resources.getSystem();
		final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		final int statusBarHeight = resources.getDimensionPixelSize(resourceId);
		int windowHeight = DisplayUtils.getScreenHeight(this) - statusBarHeight - this.titleBarHeight;
		if (windowHeight > this.maxHeight)
			windowHeight = this.maxHeight;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = this.dialogWidth;
		params.height = windowHeight;
		getWindow().setAttributes(params);
	}

	private void loadUserData()
	{
		// An unfinished earlier load is cancelled, so only one load runs at a time.
		if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED))
			this.loadTask.cancel(true);
		this.loadTask = new LoadUserInfoTask(this);
		this.loadTask.executeCompat(new Void[0]);
	}

	/**
	 * Opens a reply tab page with message passed as reply_type; onBack uses 0.
	 */
	public final void openReply(int message)
	{
		final CommentTabsFragment fragment = new CommentTabsFragment();
		fragment.setListener(this.loadListener);
		final Bundle argument = new Bundle();
		argument.putInt("reply_type", message);
		fragment.setArguments(argument);
		getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment).addToBackStack(null).commit();
	}

	public final void onRefresh()
	{
		this.editFragment = new EditUserInfoFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.page_container, this.editFragment, "cn.elvetro.manga.hd.hd.FragmentEditUserInfo").addToBackStack(null).commit();
	}

	public final void onBack()
	{
		openReply(0);
	}

	public final void onOpenReplies()
	{
		FragmentUserPrivacy privacy = new FragmentUserPrivacy();
		getSupportFragmentManager().beginTransaction().add(R.id.page_container, privacy).addToBackStack(null).commit();
	}

	public final void onRetry()
	{
		loadUserData();
	}

	public void onBackPressed()
	{
		// A true result from either fragment's check ends handling here, so the page is not
		// popped.
		if ((this.commentFragment != null) && (this.commentFragment.isAdded()) && (this.commentFragment.confirmDiscardIfDirty()))
			return;
		if ((this.editFragment != null) && (this.editFragment.isAdded()) && (this.editFragment.confirmDiscard()))
			return;
		super.onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.orientation != newConfig.orientation)
		{
			adjustWindowSize();
			this.orientation = newConfig.orientation;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// A user who is not logged in gets no sizing or loading; the activity just finishes.
		if (!UserSessionManager.getInstance().isLoggedIn())
		{
			finish();
		}
		else
		{
			// Width 408 dp, height cap 612 dp and title bar 48 dp are converted to pixels before
			// the first adjustWindowSize.
			this.dialogWidth = DisplayUtils.dipToPx(408, this);
			this.maxHeight = DisplayUtils.dipToPx(612, this);
			this.titleBarHeight = DisplayUtils.dipToPx(48, this);
			this.orientation = getResources().getConfiguration().orientation;
			adjustWindowSize();
			this.message = getIntent().getIntExtra("message", 0);
			this.loadingBox = ((HDViewLoadingBox) findViewById(R.id.loading_box));
			this.loadingBox.setCallback(this);
			loadUserData();
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Only an unfinished task is cancelled and cleared; a finished one stays referenced.
		if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent carrying a message extra opens that reply tab on top of the current pages.
		if (intent.hasExtra("message"))
			openReply(intent.getIntExtra("message", 0));
	}
}
