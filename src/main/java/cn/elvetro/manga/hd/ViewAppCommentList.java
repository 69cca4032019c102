/*
 * Shows the paged comment list for one manga and loads commenters' avatars. The base list calls
 * createRequest for each page and then parseResponse with the result, which records restriction,
 * pin and title state, appends comments not seen before and reports paging status. Avatars arrive
 * through onPageLoaded from a PageLoader; commentIdsByUser maps each user to their comment ids,
 * both to skip duplicates and to find every head ImageView that should show a loaded avatar.
 * Static helpers open sub-comments, user profiles and a per-comment menu, or start an item load,
 * for a given position or id.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CommentListResponse;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.ActionDispatcher;
import cn.elvetro.manga.util.ItemLoadTask;
import cn.elvetro.manga.util.OnLinkClickListener;
import cn.elvetro.manga.util.PackageUtils;
import cn.elvetro.manga.util.RichTextParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewAppCommentList extends ViewNetListBase implements
		OnLinkClickListener, PageLoadListener {
	/**
	 * Checked with PackageUtils.canLaunch when opening sub-comments; when it is non-empty and that
	 * check fails, the sub-comment screen gets a limit tip.
	 */
	String commentKey;
	int mangaId;
	private String title;
	List comments;
	private boolean isPinned;
	private boolean isLimited;
	ReplyClickListener replyClickListener;
	CommentListAdapter adapter;
	LikeClickListener likeClickListener;
	int commentCount;

	/**
	 * Filled with a comment's disId to form the tag of that comment's head ImageView.
	 */
	private final String headTagFormat = "head_tag_%d";

	private RichTextParser timeFormatter;

	/**
	 * Maps userId to a list of disId values. Each comment in comments has its disId here under its
	 * userId; parseResponse and reset keep this by updating both together, and onPageLoaded relies
	 * on it.
	 */
	private Map commentIdsByUser = new HashMap();

	public Drawable placeholder;

	PageLoader imageLoader;

	CommentTaskListener taskListener;
	ItemLoadTask loadTask2;

	private void initView() {
		// Rich text parsed from comment bodies reports link taps to onLinkClick.
		timeFormatter = new RichTextParser();
		timeFormatter.setListener(this);
		adapter = new CommentListAdapter(this);
		super.initView(adapter);
		isPinned = isLimited = false;
		title = "";
		comments = new ArrayList();
		replyClickListener = new ReplyClickListener(this);
		likeClickListener = new LikeClickListener(this);
		placeholder = getResources().getDrawable(R.drawable.head);
		imageLoader = new PageLoader();
		imageLoader.setCacheDir(AppPaths.getUserHeadDir());
		// Avatar loads report back to onPageLoaded with the user's id.
		imageLoader.init(2, this);
		ListView listView = getListView();
		listView.setPadding(0, 0, 0, 0);
		listView.setDivider(null);
	}

	public ViewAppCommentList(Context context) {
		super(context);
		taskListener = new CommentTaskListener(this);
		initView();
	}

	public ViewAppCommentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		taskListener = new CommentTaskListener(this);
		initView();
	}

	public ViewAppCommentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		taskListener = new CommentTaskListener(this);
		initView();
	}

	static void openSubComment(ViewAppCommentList list, int position) {
		// Positions past the end of the list are ignored. The extras carry the comment's disId as
		// pid, the manga id as mid and the author's userId as uid.
		if (list.comments != null && list.comments.size() > position) {
			Intent intent = new Intent(list.getContext(), ActivitySubComment.class);
			intent.putExtra("pid", ((ViewParams) list.comments.get(position)).disId);
			intent.putExtra("mid", list.mangaId);
			intent.putExtra("uid", ((ViewParams) list.comments.get(position)).userId);
			if (!TextUtils.isEmpty(list.commentKey)
					&& !PackageUtils.canLaunch(list.getContext(), list.commentKey)) {
				intent.putExtra("comment_limit_tips", list.getContext().getString(R.string.app_comment_install_required));
			}
			list.getContext().startActivity(intent);
		}
	}

	static void openUserInfo(ViewAppCommentList list, int position) {
		if (list.comments != null && list.comments.size() > position) {
			int userId = ((ViewParams) list.comments.get(position)).userId;
			// A userId of 0 opens nothing.
			if (userId != 0) {
				Intent intent = new Intent(list.getContext(), ActivityOtherUserInfo.class);
				intent.putExtra("intent_key_uid", userId);
				list.getContext().startActivity(intent);
			}
		}
	}

	static void showCommentMenu(ViewAppCommentList list, int position) {
		if (list.comments != null && list.comments.size() > position) {
			ViewParams item = (ViewParams) list.comments.get(position);
			// The menu has one entry: delete when a session is logged in and its getType() value
			// equals the comment's userId, otherwise report; CommentMenuClickListener receives the
			// chosen item.
			String[] menuItems = new String[1];
			// the comment's own author gets a different menu entry
			if (UserSessionManager.getInstance().isLoggedIn()
					&& UserSessionManager.getInstance().getSession().getType() == item.userId) {
				menuItems[0] = list.getContext().getString(R.string.comment_menu_delete);
			} else {
				menuItems[0] = list.getContext().getString(R.string.comment_menu_report);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(list.getContext());
			builder.setItems(menuItems, new CommentMenuClickListener(list, item));
			builder.setCancelable(true);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	static void startLoadTask(ViewAppCommentList list, int id) {
		// Cancels any unfinished earlier task first, so at most one load started here runs at a
		// time; its results go to taskListener.
		if (list.loadTask2 != null
				&& list.loadTask2.getStatus() != AsyncTask.Status.FINISHED) {
			list.loadTask2.cancel(true);
		}
		list.loadTask2 = new ItemLoadTask(list.getContext(), id);
		list.loadTask2.setListener(list.taskListener);
		list.loadTask2.executeCompat(new Void[0]);
	}

	@Override
	protected final View createHeaderView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.app_comment_header, null);
	}

	@Override
	protected final Object createRequest(int page) {
		// Uses mangaId, so setMangaId must be called before the first page is requested.
		ApiClient apiClient = new ApiClient();
		return apiClient.queryDiscussByMid(mangaId, page);
	}

	@Override
	protected final OperationStatus parseResponse(Object object) {
		if (object == null)
			return null;
		CommentListResponse replyList = (CommentListResponse) object;
		// Restriction, pin state and title are overwritten by each response, so the newest page
		// decides them.
		if (replyList.postRestrict == 1) {
			isLimited = true;
		} else {
			isLimited = false;
		}
		isPinned = replyList.locked;
		title = replyList.lockedMsg;
		OperationStatus list = new OperationStatus();
		list.enabled = replyList.hasNext;
		list.code = replyList.returnCode;
		// When a page has no comments, count keeps its default and the adapter is not notified.
		if (replyList.comments != null && replyList.comments.length > 0) {
			list.count = replyList.comments.length;
			ViewParams[] items = replyList.comments;
			for (int i = 0, N = items.length; i < N; i++) {
				ViewParams item = items[i];
				// Only items with a version above 0 get their text parsed into the note.
				if (item.version > 0) {
					item.note = timeFormatter.toSpannable(item.text);
				}

				// skip comments that are already in the list
				if (commentIdsByUser.containsKey(item.userId)) {
					boolean contains = false;
					Iterator it = ((ArrayList) commentIdsByUser.get(item.userId))
							.iterator();
					while (it.hasNext()) {
						int id = (Integer) it.next();
						if (item.disId == id) {
							contains = true;
							break;
						}
					}
					if (!contains) {
						((ArrayList) commentIdsByUser.get(item.userId)).add(item.disId);
						comments.add(item);
					}
				} else {
					// A user's first comment starts their id list.
					ArrayList<Integer> commidIds = new ArrayList<Integer>();
					commidIds.add(item.disId);
					commentIdsByUser.put(item.userId, commidIds);
					comments.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
		return list;
	}

	@Override
	protected final void onLoadFinished() {
	}

	public final boolean isLimited() {
		return isLimited;
	}

	public final boolean isPinned() {
		return isPinned;
	}

	public final String getTitle() {
		return title;
	}

	@Override
	public final void onPageLoaded(int userId, Bitmap bitmap) {
		// Keeps an avatar only if its user has a comment inside a window around the visible rows:
		// with rows 10 to 15 visible, range is 5 and the window is 5 to 20. Otherwise the bitmap
		// is dropped without being cached.
		if (bitmap == null || comments == null || commentIdsByUser == null
				|| getListView() == null)
			return;
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		if (last < first)
			return;
		int range = last - first;
		int preloadFirst = first - range;
		int preloadLast = last + range;
		boolean contains = false;
		for (int i = preloadFirst; i <= preloadLast; i++) {
			if (i >= 0 && i < comments.size()) {
				if (((ViewParams) comments.get(i)).userId == userId) {
					contains = true;
					break;
				}
			}
		}
		if (!contains)
			return;
		// release cached heads of users that are out of the preload range
		for (int j = 0; j < comments.size()
				&& imageLoader.getCacheSize() > range * 3; j++) {
			if (j < preloadFirst || j > preloadLast
					&& imageLoader.hasBitmap(((ViewParams) comments.get(j)).userId)) {
				boolean containsOthers = false;
				for (int k = preloadFirst; k <= preloadLast; k++) {
					if (k >= 0 && k < comments.size()) {
						if (((ViewParams) comments.get(k)).userId == ((ViewParams) comments
								.get(j)).userId) {
							containsOthers = true;
							break;
						}
					}
				}
				if (!containsOthers) {
					imageLoader
							.recycleBitmap(((ViewParams) comments
									.get(j)).userId);
				}
			}
		}
		// Shows the bitmap on every head ImageView tagged with one of this user's comment ids,
		// skipping rows that findViewWithTag does not find. The map lookup succeeds because the
		// window check found a comment by this user.
		imageLoader.cacheBitmap(userId, bitmap);
		Iterator it = ((ArrayList) commentIdsByUser.get(userId))
				.iterator();
		while (it.hasNext()) {
			int idId = ((Integer) it.next()).intValue();
			ImageView view = (ImageView) findViewWithTag(String.format(
					headTagFormat, idId));
			if (view != null) {
				view.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final void onLinkClick(View widget, int type, String value) {
		ActionDispatcher.dispatch(getContext(), type, value);
	}

	public final void setCommentKey(String commidKey) {
		commentKey = commidKey;
	}

	public final void setMangaId(int id) {
		mangaId = id;
	}

	@Override
	public final void reset() {
		// Clears comments and the id map together, so the duplicate check starts fresh from the
		// next first page.
		if (comments != null)
			comments.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		commentIdsByUser.clear();
		super.reset();
	}
	
	public final void release() {
		// Call this last: it nulls adapter, comments and imageLoader, which parseResponse and the
		// helpers use without null checks. It also cancels an unfinished item load.
		super.onDestroy();
		adapter = null;
		comments.clear();
		comments = null;
		replyClickListener = null;
		likeClickListener = null;
		placeholder = null;
		imageLoader.release();
		imageLoader = null;
		if (loadTask2 != null
				&& (loadTask2.getStatus() != AsyncTask.Status.FINISHED)) {
			loadTask2.cancel(true);
		}
		loadTask2 = null;
	}
}
