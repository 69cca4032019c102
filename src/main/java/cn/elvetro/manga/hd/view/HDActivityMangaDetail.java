/*
 * Shows one manga's detail screen: a pager with info, comment and web-post pages, and a bottom bar
 * whose buttons change with the page and with a chapter-selection edit mode. onCreate builds the
 * views from intent extras and then calls loadMangaInfo, which starts a ChapterOrderCheckTask with
 * this activity as its listener; the load callbacks pass each result to applyMangaInfo.
 * applyMangaInfo copies the detail into fields, groups its chapter links into up to three
 * ChapterItem sections and binds the download service. Per-chapter download states, read from
 * DownloadInfoDao into chapterStates, decide whether a chapter click opens the reader directly or
 * first shows a read dialog. They also decide which chapters can be ticked for a batch download,
 * which onDialogResult then queues.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.common.widget.ViewBukaSelectListener;
import cn.elvetro.manga.hd.ActivityBukaReader;
import cn.elvetro.manga.hd.BatchDownloadDialog;
import cn.elvetro.manga.hd.ChapterNameFormatter;
import cn.elvetro.manga.hd.DialogResultListener;
import cn.elvetro.manga.hd.DownloadHelper;
import cn.elvetro.manga.hd.MultiChoiceDialog;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.ChapterLink;
import cn.elvetro.manga.logic.ChapterOrderListener;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.StringPair;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, page-change, chapter-selection, dialog-result and load listener, so most
 * helper listener objects below are built with this activity and call back into it.
 */
public class HDActivityMangaDetail  extends BukaHDBaseFragmentActivity implements 
		View.OnClickListener,
		ViewBukaSelectListener,
		MangaSelectListener,
		DialogResultListener,
		ChapterOrderListener{

	/**
	 * Two network-condition values used as a pair: sumSelectedSize runs once for each, and index 0
	 * or 1 matches the first or second row of the batch download dialog.
	 */
	static final int[] netCondTypes = new int[] {1, 0};
	
	/**
	 * Bottom-bar views indexed by pager page: onPageChanged shows the view whose index equals the
	 * page and hides the others, so this order has to match the order of addPage calls in
	 * onCreate.
	 */
	public final static int[] viewIds = new int[] {
		R.id.detail_bottom_info_layout,
		R.id.detail_bottom_comment_layout,
		R.id.detail_bottom_web_layout,
	};
	
	/*header view*/
	private LinearLayout headerLayout;
	/**
	 * Hidden while edit mode is on and shown again when it ends (see setEditMode).
	 */
	private LinearLayout infoPanel;
	/*info view*/
	private LinearLayout descLayout;
	private ImageView expandArrow;
	private TextView descriptionView;
	/**
	 * Toggled by the expand button; picks a description limit of 999 lines when true and 2 lines
	 * when false.
	 */
	private boolean descExpanded = false;
	private Button favoriteButton;
	private Button readButton;
	/**
	 * Read from the history table on every onResume and flipped by the favorite button;
	 * setFavoriteState draws the button from it.
	 */
	private boolean favorited = false;
		
	HDViewMamgaInfo infoView;
	MangaCommentList commentList;
	private HDViewMangaUserList webFragment;
    UserCommentFragment userCommentFragment;
    CommentListFragment commentListFragment;
    private CommentPostFragment commentFragment;
    ProfileFragment userFragment;
    FragmentNetMangaGrid mangaGrid;
    private AuthorMangaFragment infoFragment;
    private MangaDetailLoadingListener loadingListener;
	private HDViewLoadingBox loadingBox;
	private HDViewBukaDetailViewPager viewPager;
	private RelativeLayout bottomBar;
	private View[] tabViews;
    
    /*edit view*/
    private Button editButton;
    private Button exitEditButton;
    Button downloadButton;//bottom tab's
    private Button selectAllButton;//bottom tab's
    private Button commentButton;
    private Button webButton;
	
	/**
	 * Last detail given to applyMangaInfo; it stays null until a load succeeds, and onLoadFinished
	 * shows the error view only while it is still null.
	 */
	private cn.elvetro.manga.logic.MangaDetail mangaInfo;
	/**
	 * Set by buildChapterSections; the read button falls back to it when savedChapterId is -1.
	 */
	private int firstChapterId = 0;  		// 漫画首先读取的章节
	/**
	 * ChapterItem list, cleared and rebuilt on each applyMangaInfo; a section is added only when
	 * it has at least one item.
	 */
	private ArrayList sections = new ArrayList();
	/**
	 * At most one task is kept: cancelLoadTask cancels it before a new one starts and again in
	 * onDestroy.
	 */
	private cn.elvetro.manga.logic.ChapterOrderCheckTask loadTask = null;
	/**
	 * Once true, later network-complete results no longer write the chapter order or update
	 * download paths in applyMangaInfo.
	 */
	private boolean infoLoaded = false;

	int mangaId = 0;	
	private DetailServiceConnection serviceConnection = null;
		
	/**
	 * Pager page from the "page" extra; it also picks the bottom-bar view in onCreate.
	 */
	private int startPage = 0;
	/**
	 * Copied from the loaded detail and passed on to the history table and to DownloadUtil.addTask
	 * with the other fields below.
	 */
	private int sourceType = -1;
	private String mangaName = "";
	private String logoPath = "";
	private String coverUrl = "";
	private String dataKey = "";
	private int categoryId = 0;
	private String referUrl = "";
	/**
	 * Stays -1 until onResume finds a history row with a non-zero chapter id.
	 */
	private int savedChapterId = -1;			// 当前阅读到哪一个Id
	private String savedChapterTitle="";		// 当前阅读到的标题
	/**
	 * Stops openChapter from launching the reader twice; it is reset in onResume once this screen
	 * is shown again.
	 */
	private boolean readerOpening = false;

	/**
	 * Chapter id to download status, filled by loadChapterStates; a chapter with no entry is read
	 * as status 0.
	 */
	HashMap chapterStates = new HashMap();
	/**
	 * Built by buildChapterSections for chapter types whose type+1 is 1, 2 and anything else, in
	 * that order.
	 */
	ChapterItem sectionFirst;
	ChapterItem sectionSecond;
	ChapterItem sectionThird;
	/**
	 * Chapter ids ticked in edit mode; isSelected, setSelected and the select-all button work on
	 * it, and onDialogResult queues its chapters.
	 */
	private HashSet selectedIds = new HashSet();
	private boolean editMode = false;
	/**
	 * Count of chapters with state 0, worked out when edit mode starts; select-all compares the
	 * selection size with it.
	 */
	private int selectableCount = 0;

	/**
	 * onDialogResult queues downloads only while this is non-null.
	 */
	cn.elvetro.manga.service.DownloadManagerApi downloadManager = null;
	DetailDownloadCallback downloadCallback = new DetailDownloadCallback(this);
	
	/**
	 * Starts from the saved download quality preference; setDownloadNetCond changes it and saves
	 * it back.
	 */
	private int downloadNetCond = 1;
	/**
	 * Orientation last sized for; onConfigurationChanged compares against it and the reader
	 * receives it.
	 */
	private int orientation;
	
	CommentDialogListener commentDialogListener = new CommentDialogListener(this);
	MangaDetailPageListener pageListener = new MangaDetailPageListener(this);
	DetailLoginCallback loginCallback = new DetailLoginCallback(this);
	MangaInfoClickListener infoClickListener = new MangaInfoClickListener(this);
	
	/**
	 * Scans every section for the item whose id equals chapterId, stopping at the first match, and
	 * does nothing if none matches, a reader is already opening, or checkStorageState returns a
	 * non-zero id (that call also shows its own dialog). Before launching, it writes the chapter
	 * order and records history: a new row when the manga has none, or a chapter update when the
	 * stored chapter differs from chapterId.
	 */
	private void openChapter(int chapterId, int setNetCond) {
		if (readerOpening || checkStorageState() > 0) return;
		if (sections != null) {
			MangaItem item = null;
			for (  Object s : sections ) {
				ChapterItem section = (ChapterItem)s;
				for ( MangaItem i: (ArrayList<MangaItem>) section.items ) {
					if ( i.mangaId == chapterId ) {
						item = i;
						break;
					}
				}
				if ( item != null )
					break;
			}
			
			if ( null != item ) {
				readerOpening = true;
				
				// 在打开之前, 先写一次阅读顺序到数据库中.
				cn.elvetro.manga.logic.ChapterOrderCheckTask.writeChapterOrder(
						mangaId, mangaInfo, false);
				
				// Combines the dataKey and logoPath fields into the key stored with the history
				// row; addFavorite builds the same key.
				String dataKey = cn.elvetro.manga.util.DateFormatUtil.buildKey(this.dataKey, this.logoPath);
				cn.elvetro.manga.logic.HistoryTable2 tbl = new cn.elvetro.manga.logic.HistoryTable2();
				if ( tbl.open(this) ) {
					cn.elvetro.manga.logic.HistoryItem history = tbl.getById(this.mangaId);
					if ( history == null ) {
						tbl.insertAndTrim(this.mangaId, this.mangaName, chapterId, item.coverUrl,
								dataKey, this.categoryId, this.referUrl, this.sourceType);
					} else if ( history.cid != chapterId ) {
						tbl.updateChapter(this.mangaId, chapterId, 0, item.coverUrl);
					}
					tbl.close();
				}
				
				// The reader receives the manga id, the network condition passed in (-1 from
				// readChapter and startDownload), the current orientation and, if there is one,
				// the share URL.
				Intent i = new Intent(this, ActivityBukaReader.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle extras = new Bundle();
				extras.putInt("mid", mangaId);
				extras.putBoolean("recomAfterReading", false);
				extras.putInt("netcond", setNetCond);
				extras.putInt("Orientation", orientation);
				if ( mangaInfo != null && !TextUtils.isEmpty(mangaInfo.shareUrl) )
					extras.putString("share_url", mangaInfo.shareUrl);
				i.putExtras(extras);
				startActivity(i);
			}
		}
	}

	/**
	 * Creates a new CommentPostFragment on every call and adds it over the detail container with a
	 * back-stack entry, so Back removes it; the field holds the newest one so onBackPressed can
	 * ask it before leaving.
	 */
	final void showCommentDialog(int actionType, int destId, int type, int position, String fromTitle, OnCommentPostedListener listener) {
        commentFragment = new CommentPostFragment();
        commentFragment.setCommentParams(actionType, destId, type, position, fromTitle, listener);
        
        getSupportFragmentManager().beginTransaction()
               .add(R.id.manga_detail_container, commentFragment,  
            		   "cn.elvetro.manga.hd.hd.FragmentPostComment")
               .addToBackStack(null).commit();
    }
	
	/**
	 * Static entry points that take the activity as an argument; readChapter opens with network
	 * condition -1, the same value startDownload uses.
	 */
	static void readChapter(HDActivityMangaDetail detail, int chapterId) {
		detail.openChapter(chapterId, -1);
	}
	
	/**
	 * Adds a fresh comment list over the detail container on the back stack; the type argument is
	 * handed to setUserId as it stands.
	 */
	static void showCommentList(HDActivityMangaDetail detail, int targetId, int type) {
		detail.commentListFragment = new CommentListFragment();
		detail.commentListFragment.setListener(detail.loginCallback);
		detail.commentListFragment.setTargetId(targetId);
		detail.commentListFragment.setUserId(type);
		detail.getSupportFragmentManager().beginTransaction()
				.add(R.id.manga_detail_container, detail.commentListFragment)
				.addToBackStack(null).commit();
	}
	
	static void showReplyDialog(HDActivityMangaDetail detail, int destId, int type, int position, String fromTitle, OnCommentPostedListener listener) {
		detail.showCommentDialog(0, destId, type, position, fromTitle, listener);
	}
	
	/**
	 * Adds a profile fragment for uid over the detail container on the back stack, with
	 * commentDialogListener as its listener.
	 */
	static void showUserProfile(HDActivityMangaDetail detail, int uid) {
		detail.userFragment = new ProfileFragment();
		Bundle args = new Bundle();
		args.putInt("uid", uid);
		detail.userFragment.setArguments(args);
		detail.userFragment.setListener(detail.commentDialogListener);
		detail.getSupportFragmentManager().beginTransaction()
				.add(R.id.manga_detail_container, detail.userFragment)
				.addToBackStack(null).commit();
	}
	
	/**
	 * With mid 1500000 only a toast appears, while 1000000 and 2000000 both fall outside the open
	 * range and start a new detail activity on page 1.
	 */
	static void openManga(HDActivityMangaDetail detail, int mid) {
		// ids in this range cannot be opened as a detail page
		if (mid > 1000000 && mid < 2000000) {
			Toast.makeText(detail, R.string.manga_cannot_open, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(detail, HDActivityMangaDetail.class);
			intent.putExtra("mid", mid);
			intent.putExtra("page", 1);
			intent.putExtra("refer", cn.elvetro.manga.logic.Constants.MANGA_DETAIL);
			detail.startActivity(intent);
		}
	}
	
	/**
	 * Cancels any running task first, so only the newest task's results are applied.
	 */
	final void loadMangaInfo() {
		cancelLoadTask();
		loadTask = new cn.elvetro.manga.logic.ChapterOrderCheckTask(mangaId, this);
		loadTask.executeCompat(new Void[0]);
	}
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/**
	 * Returns early until onCreate has built tabViews, which is why onCreate calls it again; a
	 * tabId outside 0 to 2 hides all three views.
	 */
	@Override
	public final void onPageChanged(int tabId) {
		// 只显示选中的Tab, 隐藏其余的
		if (tabViews == null || tabViews.length == 0)
			return;
		
		for(int i = 0; i < tabViews.length; i++) {
			if (i == tabId) {
				tabViews[i].setVisibility(View.VISIBLE);
			} else {
				tabViews[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A DIALOG_READ result carries a chapter id in dialogPosition and opens it; any other dialog
	 * id is handled as a batch-download confirmation. That path favorites the manga without a
	 * toast, writes the chapter order, then queues each selected chapter, going through the body
	 * section, then the top section, then the special section, each from its last item to its
	 * first.
	 */
	@Override
	public final void onDialogResult(int dialogId, int dialogPosition, int setNetCond) {				
		if (dialogId == DownloadHelper.DIALOG_READ) {
			openChapter(dialogPosition, setNetCond);
		} else if (sections != null && downloadManager != null) {
			addFavorite(false);
			
			cn.elvetro.manga.logic.ChapterOrderCheckTask.writeChapterOrder(mangaId, mangaInfo, true);
			// Marks the order as written so a later network-complete result does not write it
			// again.
			infoLoaded = true;
			for( int i = sectionSecond.items.size() - 1; i >= 0; i-- ) {
				if ( isSelected( ((MangaItem) sectionSecond.items.get(i)).mangaId ))
					sendChapterNotice( (MangaItem) sectionSecond.items.get(i));
			}
			for( int i = sectionFirst.items.size() - 1; i >= 0; i-- ) {
				if ( isSelected( ((MangaItem) sectionFirst.items.get(i)).mangaId ))
					sendChapterNotice( (MangaItem) sectionFirst.items.get(i));
			}
			for( int i = sectionThird.items.size() - 1; i >= 0; i-- ) {
				if ( isSelected( ((MangaItem) sectionThird.items.get(i)).mangaId ))
					sendChapterNotice( (MangaItem) sectionThird.items.get(i));
			}
			
			// Must come after the queuing loops, since leaving edit mode clears selectedIds.
			setEditMode(false);		
			AppPreferences pref = AppPreferences.getInstance();
			// While the download-manager tip preference is set, a dialog is shown in place of the
			// centered toast.
			if ( !pref.isDownloadManagerTips(this)) {
				Toast toast = Toast.makeText(this, this.getString(R.string.addDownloadTaskOK), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {	// 第一次开始下载的提示
		   		MultiChoiceDialog dialog = new MultiChoiceDialog(this);   		
		   		String[] itemText = new String[1];
		   		itemText[0] = this.getString(R.string.hdDlTipsNoShow);
		   		dialog.setTitle(R.string.bookStoreTipsTitle);
		   		dialog.setMessage(R.string.hdDownloadTipFirst);
		   		dialog.setChoices(itemText, null);
		   		dialog.setPositiveButton(this.getString(R.string.hdDownloadConfirm2), new DetailOpenMainListener(this, dialog));
		   		dialog.setNegativeButton(this.getString(R.string.cancel_btn), new DetailChapterListener(this, dialog));
		   		dialog.show();
			}
		}
	}
	
	/**
	 * Does nothing until every view it touches exists. Entering edit mode counts chapters whose
	 * state is 0, hides the pager tabs and shows exit, download and select-all, with download
	 * disabled until setSelected adds an id; leaving clears the selection and brings back the edit
	 * button. Either way the info view is redrawn and the info panel is visible only outside edit
	 * mode.
	 */
	private void setEditMode(boolean editMode) {
		if (infoPanel == null || infoView == null || viewPager == null ||
				exitEditButton == null || downloadButton == null ||
				selectAllButton == null || editButton == null)
			return;
			
		this.editMode = editMode;
		if (!this.editMode) {
			clearSelection();
			viewPager.showTabbar();
			exitEditButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		} else {
			selectableCount = 0;
			Iterator it = sections.iterator();
			while(it.hasNext()) {
				ChapterItem section = (ChapterItem)it.next();
				for(MangaItem item : (ArrayList<MangaItem>) section.items) {
					if (getSelectState(item.mangaId) == 0)
						selectableCount++;
				}
			}
			
			viewPager.hideTabbar();
			exitEditButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setEnabled(false);
			selectAllButton.setVisibility(View.VISIBLE);
			updateSelectAllButton(0, selectableCount);
			editButton.setVisibility(View.GONE);
		}
		infoView.setEditMode( this.editMode );
		infoView.refresh();
		infoPanel.setVisibility( this.editMode ? View.GONE : View.VISIBLE  );
	}
	
	/**
	 * The tag is read back in onClick: 1 means the next tap selects all and 2 means it clears. For
	 * example, with 5 selectable chapters and 5 selected it shows Unselect All with tag 2; with 3
	 * selected it shows Select All with tag 1; with 0 selectable the button is disabled.
	 */
	private void updateSelectAllButton(int count, int selectableCount) {
		if (selectableCount == 0 ) {
			selectAllButton.setText(R.string.SelectAll);
			selectAllButton.setTag(1);
			selectAllButton.setEnabled(false);
		} else {
			selectAllButton.setEnabled(true);
			if (selectableCount == count) {
				selectAllButton.setText(R.string.UnselectAll);
				selectAllButton.setTag(2);
			} else {
				selectAllButton.setText(R.string.SelectAll);
				selectAllButton.setTag(1);
			}
		}
	}
	
	/**
	 * Depends on downloadButton, selectAllButton and infoView being set, so it is only called once
	 * the views exist.
	 */
	private void clearSelection() {
		selectedIds.clear();
		downloadButton.setEnabled(false);
		updateSelectAllButton(0, selectableCount);
		infoView.refresh();
	}
	
	/**
	 * Ignored while edit mode is on, so sections and the current selection stay as they are until
	 * edit mode ends.
	 */
	private void applyMangaInfo(cn.elvetro.manga.logic.MangaDetail info, boolean netComplete) {
		if (editMode)
			return;
		
		if ( loadingBox != null )
			loadingBox.hideLoading();
			
		mangaInfo = info;
		sourceType = this.mangaInfo.readMode2;
		logoPath = this.mangaInfo.logoPath;
		dataKey = this.mangaInfo.logoDir;
		mangaName = this.mangaInfo.bookName;
		categoryId = this.mangaInfo.lastUpCid;
		referUrl = this.mangaInfo.lastUpTimeEx;
				
		if(sections != null)
			sections.clear();
		// With a service already bound, download states are reloaded directly; the first call
		// instead binds ServiceMain, keeping the connection so later calls reuse it and onDestroy
		// can unbind it.
		if (serviceConnection != null) {
			loadChapterStates();
		} else {
			Intent intent = new Intent(this, ServiceMain.class);
			serviceConnection = new DetailServiceConnection(this);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
		
		// Sections are rebuilt from the new detail but handed to the info view only when at least
		// one exists.
		if (infoView != null && sections != null) {
			buildChapterSections();
			if (sections.size() > 0) {
				infoView.setSections(sections);
				infoView.refreshSections();
			}
		}
		
		if ( null != info ) {
			if ( descLayout != null )
				descLayout.setVisibility(View.VISIBLE);
			infoView.setTitle( info.bookName, info.finish == 1 );
			infoView.setAuthor( info.author );
			infoView.setPopular( info.populars);
			infoView.setCover( info.logoPath );
			infoView.setRate( info.rate );
			if ( null != info.intro && descriptionView != null ) {
				descriptionView.setText(info.intro);        	
	        	// The expand arrow is shown only when the description takes more than two lines.
	        	expandArrow.setVisibility(descriptionView.getLineCount() > 2 ? View.VISIBLE : View.GONE );
			}
			
			categoryId = info.lastUpCid;
			referUrl = info.lastUpTimeEx;	
			sourceType = info.readMode2;
		}
			
		// On a network-complete result, the order write and path update run until a write
		// succeeds, because writeChapterOrder's result is kept in infoLoaded; a result that is not
		// network-complete just sets infoLoaded, so a later network result skips the write.
		if (netComplete) {
			if (!infoLoaded) {				
				infoLoaded = cn.elvetro.manga.logic.ChapterOrderCheckTask.
						writeChapterOrder(mangaId, info, false);
				cn.elvetro.manga.logic.DownloadUtil.updateRelaPath(
						this, mangaId, info.lastUpCid, info.lastUpTime);
			}	
		} else {
			infoLoaded = true;
		}
		
		// Resets the bottom bar to its normal state; the bar stays hidden when the detail is null.
		setEditMode(false);		
		bottomBar.setVisibility(info == null ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public final boolean isSelected(int chapterId) {
		return selectedIds.contains(chapterId);
	}

	/**
	 * Adds or removes the id, then enables download when at least one id is selected and updates
	 * the select-all label from the new count against selectableCount.
	 */
	@Override
	public final void setSelected(int chapterId, boolean selected) {
		if (selected) {
			if (!selectedIds.contains(chapterId)) {
				selectedIds.add(chapterId);
			}
		} else {
			if (selectedIds.contains(chapterId)) {
				selectedIds.remove(chapterId);
			}
		}
		downloadButton.setEnabled(selectedIds.size() > 0);
		updateSelectAllButton(selectedIds.size(), selectableCount);
	}
	
	/**
	 * Returns the stored download status, or 0 when the chapter has no entry in chapterStates.
	 */
	@Override
	public final int getSelectState(int chapterId) {
		int status = 0;
		if (chapterStates.containsKey(chapterId)) {
			status = (Integer)chapterStates.get(chapterId);
		}
		return status;
	}
	
	/**
	 * Builds a two-line download title: chapterIndex 3 gives the special-chapter title; otherwise
	 * volume is chapterIndex+1, and volume 1 picks the episode format while other values pick the
	 * volume format, each filled with pageCount. For example, chapterIndex 0 with pageCount 12
	 * gives the episode title formatted with 12, a newline, then the item's title. The scale flag
	 * comes from the current network condition and the item status.
	 */
	private void sendChapterNotice( MangaItem item) {
		int netCond = downloadNetCond;
    	int volume = item.chapterIndex +1;
    	String titleA = 3==item.chapterIndex ? getResources().getString(R.string.special_chapter_title): String.format( getResources().getString( 1==volume ? R.string.episode_title:R.string.volume_title), item.pageCount);
    	String titleB = String.format("%s\n%s", titleA, item.mangaTitle);
    	int scaleFlag = cn.elvetro.common.screen.ScaleHelper.chooseScaleFlag(HDActivityMangaDetail.this, 
        		netCond, item.status);
    	downloadManager.addDownload(mangaId, item.mangaId, mangaName, titleB, "", scaleFlag);
	}
	
	/**
	 * Updates the button before the task is added and reverts it when DownloadUtil.addTask returns
	 * false; the toast is shown only on success and when asked for.
	 */
	private void addFavorite(boolean showToast) {
		favorited = true;
		setFavoriteState(favorited);
		String dataKey = cn.elvetro.manga.util.DateFormatUtil.buildKey(this.dataKey, this.logoPath);
		
		if(!cn.elvetro.manga.logic.DownloadUtil.addTask(this, mangaId, mangaName, "", dataKey, categoryId, 
				referUrl, sourceType)) {
			favorited = false;
			setFavoriteState(favorited);
		} else {
			if(showToast)
				showFavoriteToast(true);
		}
	}
	
	private void setFavoriteState(boolean favorited) {
		if ( favorited ) {
			favoriteButton.setBackgroundResource(R.drawable.ic_blue_button);
			favoriteButton.setText(R.string.hdMangaFavoriteRemove);
		} else {
			favoriteButton.setBackgroundResource(R.drawable.ic_normal_button);
			favoriteButton.setText(R.string.hdMangaFavoriteAdd);
		}
	}
	
	/**
	 * true picks the added message and false the removed one.
	 */
	private void showFavoriteToast(boolean show) {
		String text = getString(show ? R.string.hd_favorite_added : R.string.hd_favorite_removed);
		Toast.makeText( this, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Ignores an empty name; otherwise adds an author fragment on the back stack, with the name as
	 * both author and title.
	 */
	@Override
	public final void onKeyword(String authorName) {
		if (! TextUtils.isEmpty(authorName) ) {
			infoFragment = new AuthorMangaFragment();       
			Bundle args = new Bundle();
			args.putString("author", authorName);
			args.putString("title", authorName);
			infoFragment.setArguments(args);
			infoFragment.setListener(infoClickListener);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.manga_detail_container, infoFragment)
					.addToBackStack(null)
					.commit();
		}
	}
	
	/**
	 * A chapter whose state is 0, 1, 4 or 5, including one with no entry, goes to the
	 * DownloadHelper read dialog, which answers through onDialogResult. Any other state opens the
	 * reader at once, but state 3 first looks for the content at the download file, then the
	 * download sub-directory, then the registry item's relaPath. If none of them exists, a dialog
	 * appears whose confirm button goes to DetailRetryListener with this chapter id.
	 */
	void startDownload(int  cid) {
		int state = chapterStates.get(cid) == null? 0 :(Integer)chapterStates.get(cid);
		if(state != 5 && state != 1 && state != 0 && state != 4){
			if(state == 3){
				boolean exist=false;
				
				//打开时候，需要判断文件是否存在！ 
				String fileName = cn.elvetro.manga.logic.AppPaths.getDownloadFileName(mangaId, cid);
				File file = new File(fileName);
				if(file.exists()){
					exist = true;
				}else{
					String fileName1 = cn.elvetro.manga.logic.AppPaths.getDownloadSubDir(mangaId, cid);
					File file1 = new File(fileName1);
					if(file1.exists()){
						exist = true;
					}else {
						DownloadInfo item = cn.elvetro.manga.cache.ItemRegistry.getInstance().findItem(mangaId, cid);
						if(null != item){
							File file2= new File(item.relaPath);
							if(file2.exists())
								exist=true;
						}
					}
				}
				
				// 文件不存在时提示用户
				if(!exist){
					final Resources resources = getResources();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(resources.getString(R.string.error_file_not_exist));
					builder.setTitle(R.string.bookStoreTipsTitle);
					builder.setCancelable(false);
					builder.setPositiveButton(resources.getString(R.string.sure_btn), new DetailRetryListener(this, cid));
					builder.setNegativeButton(getString(R.string.cancel_btn), new MissingFileCancelListener(this));
					builder.show();
					return;
				}
			}
			openChapter(cid, -1);
		}else{
	        DownloadHelper.show(this, DownloadHelper.DIALOG_READ,  
	        		cid, true, this);  
		}
	}
	
	/**
	 * @return resource id when save path error
	 */
	private int checkStorageState() {
		// A missing SD card is reported first; the low-storage check runs only when the download
		// path is the default external root, so a custom path returns 0 here. A non-zero result
		// also shows a blocking dialog, and callers stop when they see it.
		int resId = 0;
		if(!cn.elvetro.manga.logic.AppPaths.isSdCardMounted()) { // Check for SD card errors
			resId = R.string.SdErrorMissing;
		} else {
			if(!isDefaultDirectory())
				return resId;

			if(cn.elvetro.manga.logic.AppPaths.isStorageLow()) { // Check for low storage
				resId = R.string.err_external_storage_low;
			}
		}

		if (resId > 0) {
			final Resources resources = getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(resources.getString(resId));
			builder.setCancelable(false);
			builder.setPositiveButton(resources.getString(R.string.finish), new DialogDismissListener(this));
			builder.show();
		}
		
		return resId;
	}
	
	/**
	 * Compares both paths in lower case after one trailing slash is dropped from the root, so a
	 * root of "/SDCard/" matches a saved path of "/sdcard"; the saved path is only lowercased.
	 */
	private static boolean isDefaultDirectory(){		
		String path = ((String)cn.elvetro.manga.logic.AppPaths.getExternalRoot()).toLowerCase();
		if(path.endsWith("/"))
			path = path.substring(0,path.length()-1);
		path = path.toLowerCase();
		AppPreferences pref = AppPreferences.getInstance();
		String path2 = pref.getDownloadAppPath().toLowerCase();
		return path.equals(path2);
	}
	
	/**
	 * Sums the download size of the selected chapters for the given network condition.
	 */
	private int sumSelectedSize(int netCond) {
		// Counts only items in selectedIds, each adding the size its detailInfo gives for the
		// scale flag picked from netCond and the item status; with nothing selected the result is
		// 0.
		int size=0;
		if(sections != null) {
			Iterator it = sections.iterator();
			while(it.hasNext()) {
				ChapterItem section = (ChapterItem)it.next();
				for(MangaItem item : (ArrayList<MangaItem>) section.items) {
					if (selectedIds.contains(item.mangaId)) {			
						int scaleFlag = cn.elvetro.common.screen.ScaleHelper.chooseScaleFlag(HDActivityMangaDetail.this, 
				        		netCond, item.status);
						size += item.detailInfo.getSize(scaleFlag);
					}
				}
			}
		}
		return size;
	}

	/**
	 * Handles every bottom-bar and header button, told apart by view id.
	 */
	@Override
	public void onClick(View view) {		
		switch (view.getId())
		{
		case R.id.detail_bottom_edit_layout:
			setEditMode(true);
			break;
		case R.id.detail_bottom_download_layout:
		{	
			// Disabled while the checks run; it is turned back on here when storage fails or space
			// is short.
			downloadButton.setEnabled(false);
	        int checkResult = checkStorageState();
	        if (checkResult > 0) {        	
	        	downloadButton.setEnabled(true);
    			return;
	        }
	
			int size = sumSelectedSize(downloadNetCond);
			// The space check applies only to the default directory, comparing available storage
			// divided by 1024 with the summed size.
			if(isDefaultDirectory() && (cn.elvetro.manga.logic.AppPaths.getAvailableStorage()/1024 < size)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.msg_external_storage_not_enough2));
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.finish), new DetailDownloadListener(this));
				builder.show();
				downloadButton.setEnabled(true);
			} else if(sumSelectedSize(netCondTypes[0])/1024.0 == sumSelectedSize(netCondTypes[1])/1024.0) {				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String msg = String.format(getString(size > 100*1024 ? R.string.msg_download_size_zoom : R.string.msg_download_size), SizeFormatter.formatFileSizeCompact(size));
				builder.setMessage(msg);
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.finish),
						new DetailDownloadListener(this));		
				builder.setNegativeButton(getString(R.string.cancel_btn),
						new DetailCancelEnableListener(this));
				builder.show();
			} else {														
		        // Otherwise the dialog lists both totals, with the first row for netCondTypes[0]
		        // and the second for netCondTypes[1], and MangaDetailMenuListener receives the
		        // choice.
		        BatchDownloadDialog dialog = new BatchDownloadDialog(this, (byte) 0);				
				dialog.show();
				dialog.setOnSelectListener( new MangaDetailMenuListener(this));
		        
				dialog.setTip(getString(R.string.hdDownloadSelectTip, selectedIds.size()));				
				String downloadSize1 = SizeFormatter.formatFileSizeCompact(sumSelectedSize(netCondTypes[0]));
				String downloadSize2 = SizeFormatter.formatFileSizeCompact(sumSelectedSize(netCondTypes[1]));
				
				StringPair wifiCost = new StringPair(getString(R.string.hdDownloadTotalSize, downloadSize1),getString(R.string.hdSettingSizeChangeTip));
				StringPair liuliangCost = new StringPair(getString(R.string.download_size_high_quality, downloadSize2),getString(R.string.hdSettingZoomSamllTip));

		        List<StringPair> infos = new ArrayList<StringPair>();
		        infos.add(wifiCost);
		        infos.add(liuliangCost);
		        dialog.setItems( infos);
		        
		        // Pre-selects row 0 when the current condition equals netCondTypes[0] (1), and row
		        // 1 otherwise.
		        int defaultIndex = downloadNetCond == netCondTypes[0] ? 0 : 1;
		        dialog.setCheckedIndex( defaultIndex);
			}
		}
		break;
		case R.id.detail_bottom_special_layout:
		{
			// Tag set by updateSelectAllButton: 1 selects all and any other value clears the
			// selection.
			int tag = Integer.valueOf(view.getTag().toString());
			if(tag == 1) {
				// 先清掉所有当前链表，再全部选择之
				if(sections != null && infoView != null) {
					// Clearing first starts the count at zero, so afterwards exactly the chapters
					// with state 0 are selected.
					clearSelection();					
					Iterator it = sections.iterator();
					while(it.hasNext()) {
						ChapterItem section = (ChapterItem)it.next();
						for(MangaItem item : (ArrayList<MangaItem>) section.items) {
							if (getSelectState(item.mangaId) == 0) {
								setSelected(item.mangaId, true);
							}
						}
					}
					infoView.refresh();
				}
			} else {
				clearSelection();				
			}
		}
		break;
		case R.id.detail_bottom_exit_layout:
			setEditMode(false);
			break;
		case R.id.detail_bottom_comment_layout:
			// Posts a book comment only when the comment list allows it; the loading listener is
			// created on first use and then reused.
			if ( commentList != null && commentList.checkCanComment()) {
				if ( loadingListener == null )
					loadingListener = new MangaDetailLoadingListener(this);
				showCommentDialog(mangaId, 0, 0, 0, getString(R.string.comment_to_book), loadingListener);
			}
			break;
		case R.id.detail_bottom_web_layout:
			// Opens the web-post page using the title and URL the web list currently reports.
			Intent intent = new Intent(this, HDActivityWebView.class );
			intent.putExtra("key_title", webFragment.getPageInfo() );
			intent.putExtra("key_url", webFragment.getPageUrl() );
			intent.putExtra("key_flag", 0 );
			startActivity(intent);
			break;
		case R.id.infoExpandButton:
			if ( descriptionView != null && expandArrow != null ) {
				descExpanded = !descExpanded;
				// 999 lines is used as the no-limit value when expanded; 2 when folded.
				descriptionView.setMaxLines(descExpanded ? 999: 2);
	        	expandArrow.setImageResource( descExpanded ? R.drawable.ic_arrow_fold : R.drawable.ic_arrow_expand );
			}
			break;
		case R.id.favoriteButton:
		{
			if ( !favorited ) {
				addFavorite(true);
			} else {
				// The favorite is shown as removed only when deleteTask succeeds; otherwise the
				// button stays as it was.
				boolean ok = cn.elvetro.manga.logic.DownloadUtil.deleteTask(this, mangaId);
				if ( ok ) {
					favorited = false;
					setFavoriteState(favorited);
					showFavoriteToast(false);
				}
			}
		}
		break;
		case R.id.readButton:
		{
			// Uses the chapter from history, or firstChapterId when nothing has been read, and
			// routes it through startDownload like a chapter click.
			int currentCid = savedChapterId == -1 ? firstChapterId : savedChapterId;
			startDownload(currentCid);
		}
		break;
		}
	}
	
	/**
	 * Does nothing when the detail or its links are missing or empty. Each link goes to a section
	 * by type+1: 1 top, 2 body, anything else special. A non-empty link title serves as both title
	 * and "from"; otherwise "from" is the volume_from string when type+1 is 3 or the bare index,
	 * and the title is formatted from the cid.
	 */
	private void buildChapterSections() {
		if (mangaInfo != null && mangaInfo.links != null 
				&& mangaInfo.links.length != 0) {
			sectionFirst = new ChapterItem(this, getString(R.string.sectionTopTitle));		    		
		    sectionSecond = new ChapterItem(this, getString(R.string.sectionBodyTitle));
		    sectionThird = new ChapterItem(this, getString(R.string.special_chapter_title));
		    
		    firstChapterId = 0;
		    for (int i=0; i<mangaInfo.links.length; i++) {
		    	String title = "";
		    	String from = "";
		    	ChapterLink chapter = mangaInfo.links[i];
		    	if ( !chapter.title.equals("") ) {
		    		title = chapter.title;
		    		from = chapter.title;
		    	} else {	
		    		int ty = chapter.type +1;
		    		from = ty == 3 ?  getString( R.string.volume_from, chapter.index) : String.format("%s", chapter.index );
		    		title = ChapterNameFormatter.format(this, chapter.cid );
		    	}
		    	
		    	MangaItem item = new MangaItem(this, chapter.cid, chapter.index, chapter.title, title, from, chapter.type,
		    			chapter.sizes,
		    			chapter.resSupport );
		        
		        int tp = chapter.type + 1;
		        if( tp == 1 ) {
		        	sectionFirst.items.add(item);		        
		        } else if( tp == 2 ) {
		        	sectionSecond.items.add(item); 
		        } else {
		        	sectionThird.items.add(item); 
		        }
		        
		        // Checks links from the end: step i looks at index length-1-i, so the link nearest
		        // the end with type+1 of 1 or 2 wins. With types 0, 1, 2, step 0 skips the last
		        // link (type+1 is 3) and step 1 takes the middle link's cid; when none qualifies,
		        // the last link's cid is used.
		        if (firstChapterId <= 0) {
		        	int ii = mangaInfo.links.length - 1 - i;
		        	if ( mangaInfo.links[ ii].type + 1 == 1 || mangaInfo.links[ ii].type + 1 == 2 )
		        		firstChapterId = mangaInfo.links[ ii ].cid;
		        }
		    }
		    if ( firstChapterId == 0 )
		    	firstChapterId = mangaInfo.links[ mangaInfo.links.length - 1 ].cid;
		    
		    // The top section shows the update time when lastUpTime is non-empty; sections are
		    // appended in top, body, special order.
		    if (sectionFirst.items.size() > 0) {
		    	if (!mangaInfo.lastUpTime.equals("")) {
			    	String descr = String.format(getString(R.string.chapterUpdate), mangaInfo.lastUpTime);
			    	sectionFirst.description = descr;
		    	}
		    	sections.add(sectionFirst);
		    }
		    
		    if (sectionSecond.items.size() > 0) {
		    	if ( sectionFirst.items.size() > 0 ) {
		    		// Body note uses the last top item's pageCount minus one, so a last top item
		    		// with pageCount 10 gives 9.
		    		int lastPage = ((MangaItem) sectionFirst.items.get(sectionFirst.items.size()-1)).pageCount - 1;
		    		String note = String.format(this.getString( R.string.sectionInformation1), lastPage);
		    		sectionSecond.description = note;
		    	}
		    	else if (!mangaInfo.lastUpTime.equals("")) {
		    		String note = String.format(this.getString(R.string.chapterUpdate), mangaInfo.lastUpTime);
		            sectionSecond.description = note;
		    	}
		    	sections.add(sectionSecond);
		    }
		    
		    if (sectionThird.items.size() > 0) {
		    	sections.add(sectionThird);
		    }
		}		
	}
    
	/**
	 * Back is handled normally unless an attached comment fragment's confirmDiscardIfDirty returns
	 * true, in which case the fragment keeps the screen open.
	 */
	@Override
    public void onBackPressed(){    	
    	if (commentFragment == null || !commentFragment.isAdded() || !commentFragment.confirmDiscardIfDirty()) {
    		super.onBackPressed();
    	}
    }

	/**
	 * Finishes at once when the intent has no non-zero mid. A shelf entry with upFlag is marked
	 * read and, for a logged-in user, a sync record is queued with its chapter and clip ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.hd_activity_manga_detail);
		
		mangaId = getIntent().getIntExtra("mid", 0);
		if (mangaId == 0) {
			finish();
			return;
		}
		
		cn.elvetro.manga.logic.HistoryTable2 tbl = new cn.elvetro.manga.logic.HistoryTable2();
		if ( tbl.open(this) ) {
			cn.elvetro.manga.logic.HistoryItem item = tbl.getShelfItem( mangaId);
			if ( item != null && item.upFlag ) {
				tbl.markRead(mangaId);
				if ( UserSessionManager.getInstance().isLoggedIn() )
					HistorySyncManager.getInstance().queueRecord(
							UserSessionManager.getInstance().getSession().getType(), mangaId, item.cid,
							item.clipId, 1);
			}
			tbl.close();
		}
		
		// Stored before adjustDialogSize so onConfigurationChanged can spot a real orientation
		// change.
		orientation = getResources().getConfiguration().orientation;
		adjustDialogSize();

		//info view
		LayoutInflater inflater = getLayoutInflater();
		headerLayout = (LinearLayout) inflater.inflate(R.layout.hd_view_manga_detail_header, null);
		infoPanel = (LinearLayout) headerLayout.findViewById(R.id.infoPanel);
		
		descriptionView = (TextView) headerLayout.findViewById(R.id.detail_brief);
		View btn = headerLayout.findViewById(R.id.infoExpandButton);
		btn.setOnClickListener(this);
		
		favoriteButton = (Button) headerLayout.findViewById(R.id.favoriteButton);
		favoriteButton.setOnClickListener(this);
		
		readButton = (Button) headerLayout.findViewById(R.id.readButton);
		readButton.setOnClickListener(this);
		
		expandArrow = (ImageView) headerLayout.findViewById(R.id.infoExpandArrow);
		descLayout = (LinearLayout) headerLayout.findViewById(R.id.infoDescLayout);
		
		// The info page hosts the header layout built above and sends its selection and chapter
		// events to this activity.
		infoView = (HDViewMamgaInfo)inflater.inflate(R.layout.hd_view_manga_detail, null);
		infoView.setHeaderView(headerLayout);
		infoView.setListener(this);
		
		loadingBox = (HDViewLoadingBox) infoView.findViewById(R.id.infoLoadingBox);
		loadingBox.setCallback( new DetailRefreshListener(this));
		
		commentList = new MangaCommentList(this);
		commentList.setupGrid((BaseAdapter) null);
		commentList.getListView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		commentList.setMangaId(mangaId);
		commentList.setOnActionListener( new DetailPageCallback(this));
		
		webFragment = new HDViewMangaUserList(this);
		webFragment.setupGrid((BaseAdapter) null);
		webFragment.getListView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);		
		webFragment.setMangaId( mangaId );
		webFragment.setMangaName(getIntent().getStringExtra("mname"));
		
		int padding = DisplayUtils.dipToPx(24.0f, this);
		
		viewPager = (HDViewBukaDetailViewPager) findViewById(R.id.viewPagerLayout);
		viewPager.init();
		viewPager.setListener( this);
		// A limit of 2 keeps all three pages alive while the user swipes between them.
		viewPager.getViewPager().setOffscreenPageLimit(2);
		viewPager.addPage( getString(R.string.sectionInfo), infoView);
		viewPager.addPage( getString(R.string.sectionComment), commentList);		
		viewPager.addPage( getString(R.string.str_webposts), webFragment );
		viewPager.notifyDataChanged();
		
		viewPager.findViewById(R.id.indicatorPanel).setPadding(padding, 0, padding, 0);
        
		// Popular count and rating are read only when an author extra is present; an empty popular
		// value is shown as an empty string.
		Bundle infos = getIntent().getExtras();
		mangaName= infos.getString("mname");
		infoView.setTitle( mangaName, infos.getBoolean("finished", false));		
        coverUrl = infos.getString("cover");
		infoView.setCover(coverUrl);
        String author = infos.getString("author");
        if ( !TextUtils.isEmpty(author) ) {
            infoView.setAuthor(author);
            author = infos.getString("popular");
            infoView.setPopular( TextUtils.isEmpty(author)? "" : author );
            int rating = infos.getInt("rate", -1);
			infoView.setRate( rating );
        }
        			
		startPage = infos.getInt("page");
		viewPager.setCurrentItem(startPage, true);
		
		bottomBar = (RelativeLayout) findViewById(R.id.detail_bottom_tab);
		// Hidden until applyMangaInfo gets a non-null detail.
		bottomBar.setVisibility(View.GONE);
		
		tabViews = new View[viewIds.length];
		for(int i = 0; i < viewIds.length; i++) {
			tabViews[i] = findViewById(viewIds[i]);
		}
		// The pager announced the start page above, before these views were found.
		onPageChanged(startPage);
		
		editButton = (Button)findViewById(R.id.detail_bottom_edit_layout);
		editButton.setOnClickListener(this);
		exitEditButton = (Button)findViewById(R.id.detail_bottom_exit_layout);
		exitEditButton.setOnClickListener(this);
		downloadButton = (Button)findViewById(R.id.detail_bottom_download_layout);
		downloadButton.setOnClickListener(this);
		selectAllButton = (Button)findViewById(R.id.detail_bottom_special_layout);
		// Starts as select-all, matching updateSelectAllButton's tag 1.
		selectAllButton.setTag(1);
		selectAllButton.setOnClickListener(this);
		
		commentButton = (Button)findViewById(R.id.detail_bottom_comment_layout);
		commentButton.setOnClickListener(this);
		webButton = (Button)findViewById(R.id.detail_bottom_web_layout);
		webButton.setOnClickListener(this);
		
		AppPreferences pref = AppPreferences.getInstance();
		this.downloadNetCond = pref.getDownloadQuality(this);
		
		// Runs last, after every view the load callbacks touch has been created.
		loadMangaInfo();
	}

	/**
	 * Resizes the window only when the orientation actually changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if(orientation != config.orientation) {
			adjustDialogSize();
			HDViewMamgaInfo infoView = this.infoView;
			orientation = config.orientation;
		}
	}
	
	/**
	 * Landscape: height is screen height minus the status bar, raised to at least 450dp, times
	 * 0.8, and width is height times 1.4. Portrait: width is screen width raised to at least
	 * 450dp, times 0.8, and height is width times 1.4. For example, a portrait width of 1200px
	 * where 450dp is 900px gives a width of 960 and a height of 1344.
	 */
	private void adjustDialogSize() {
		boolean isLand = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		int MAX_WIDTH = DisplayUtils.dipToPx(((float) 450), this);

		int width;
		int height;
		if (isLand) {
			// 横屏时屏幕高度需要减去状态栏的高度
			int statusBarHeight = Resources.getSystem().getDimensionPixelSize(
					Resources.getSystem().getIdentifier( "status_bar_height", "dimen", "android"));
			height = DisplayUtils.getScreenHeight(this);
			height = height - statusBarHeight;
			height = height < MAX_WIDTH ? MAX_WIDTH : height;
			height = (int) (height * 0.8f);
			width = (int) (height * 1.4f);
		} else {
			width = DisplayUtils.getScreenWidth(this);
			width = width < MAX_WIDTH ? MAX_WIDTH : width;
			width = (int) (width * 0.8f);
			height = (int) (width * 1.4f);
		}
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * The load task is cancelled first so no callback arrives after views are released; the
	 * service connection is cleared before it is unbound.
	 */
	@Override
	protected void onDestroy() {
		cancelLoadTask();
		
		if(viewPager != null) {
			viewPager.release();
		}
		if(infoView != null) {
			infoView.release();
		}
		if(commentList != null) {
			commentList.release();
			commentList = null;
		}
		if(webFragment != null) {
			webFragment.release();
			webFragment = null;
		}
		chapterStates.clear();
		selectedIds.clear();
		
		if (serviceConnection != null) {
			serviceConnection.clearService();
			unbindService(serviceConnection);
			serviceConnection = null;
		}
		
		infoView = null;
		viewPager = null;
		downloadCallback = null;
		editButton = null;
		exitEditButton = null;
		downloadButton = null;
		selectAllButton = null;
		headerLayout = null;
		descLayout = null;
		
		super.onDestroy();
	}
	
	/**
	 * Runs each time the screen comes back: re-allows opening the reader, reloads the saved
	 * chapter, favorite flag and download states from the database, and redraws the read button
	 * and the info view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		readerOpening = false;
		cn.elvetro.manga.logic.HistoryTable2 tbl = new cn.elvetro.manga.logic.HistoryTable2();
		if ( tbl.open(this) ) {
			cn.elvetro.manga.logic.HistoryItem item = tbl.getById( mangaId);
			if ( null != item && 0 != item.cid ) {
				savedChapterId = item.cid;
				savedChapterTitle = item.cName;		
			}
			
			favorited = tbl.isFavorite(mangaId);			
			tbl.close();
		}
		
		loadChapterStates();
		setFavoriteState(favorited);

		int currentCid = savedChapterId;
		String title = savedChapterTitle;
		// Button text comes from the saved title; without one, -1 shows the not-read text, and any
		// other id shows the name formatted from that chapter id.
		if ( ! title.equals("") ) {
			readButton.setText(String.format( getString(R.string.readButtonTitle), title));
		} else {
			if ( currentCid == -1 ) { // not read yet
		    	readButton.setText(R.string.noneReadButtonTitle); 
        	} else {
        		String chapterTitle = ChapterNameFormatter.format(this, currentCid );
        		readButton.setText(String.format( getString(R.string.readButtonTitle), chapterTitle));
        	}
		}
		
		infoView.setReadChapter(savedChapterId);
		infoView.refresh();
	}
	
	/**
	 * Always clears first; if the DAO fails to open, the map stays empty and every chapter reads
	 * as state 0.
	 */
	private void loadChapterStates() {
		chapterStates.clear();
		
		DownloadInfo infos[] = null;
		if (cn.elvetro.manga.logic.DownloadInfoDao.getInstance().open(this)) {
			infos  = cn.elvetro.manga.logic.DownloadInfoDao.getInstance().queryByMid(mangaId);
			cn.elvetro.manga.logic.DownloadInfoDao.getInstance().close();
		}
		
		if ( infos != null ) {
			for ( DownloadInfo info: infos) {
				chapterStates.put(info.cid, info.status);
			}
		}
	}

	public final int getDownloadNetCond() {
		return downloadNetCond;
	}

	/**
	 * Saves to preferences only when the value actually changes.
	 */
	public final void setDownloadNetCond(int netCond) {
		if (this.downloadNetCond != netCond) {
			this.downloadNetCond = netCond;
			AppPreferences pref = AppPreferences.getInstance();
			pref.setDownloadQuality(this, netCond);
		}
	}

	@Override
	public final void onDialogDismiss(int mangaId) {
	}

	@Override
	public final void onLoadStarted() {
		if(loadingBox != null)
			loadingBox.showLoading();
	}

	/**
	 * A null detail shows the error view only when nothing has loaded yet, so data already on
	 * screen stays when a refresh fails; comment tips replace the list when comments are closed.
	 */
	@Override
	public final void onLoadFinished(cn.elvetro.manga.logic.MangaDetail detail, boolean netComplete) {

		if (detail == null) {
			if (mangaInfo == null && loadingBox != null) {
				loadingBox.showError();
			}
		} else {		
			if ( detail.commentClosed )
		    	commentList.showMessage( detail.commentTips );
			else
		    	commentList.refresh();
			
			applyMangaInfo( detail, netComplete);
			
			if ( infoView != null ) {
				infoView.refresh();
			}
		}
	}
	
	/**
	 * Applies the detail without touching the comment list or redrawing the info view.
	 */
	@Override
	public final void onChapterLoaded(cn.elvetro.manga.logic.MangaDetail detail, boolean netComplete) {
		applyMangaInfo( detail, netComplete);
	}

	@Override
	public final void showRequestDialog() {
		cn.elvetro.manga.util.SettingsLauncher.open(this);		
	}

	/**
	 * Chapter clicks take the same state-based path as the read button.
	 */
	@Override
	public final void onChapterClick(int chapterId) {
		startDownload(chapterId);				
	}
}
