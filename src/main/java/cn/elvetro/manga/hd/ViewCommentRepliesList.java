/*
 * Shows the replies to one discussion as a paged network list, and loads each replier's avatar in
 * the background. createRequest asks apiClient for a page of the discussion set by setDiscussId.
 * parseResponse adds that page's replies to items and its discussion entries to comments, then
 * refreshes the adapter. tagMap links each user id to the view tags of that user's rows, so
 * onPageLoaded can find every avatar ImageView for a loaded bitmap. initView must run before any
 * response is parsed, because it creates the parser, client, adapter and loader that the other
 * methods use.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CommentReply;
import cn.elvetro.manga.logic.DiscussListResponse;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.ActionDispatcher;
import cn.elvetro.manga.util.OnLinkClickListener;
import cn.elvetro.manga.util.RichTextParser;

/**
 * 用户评论列表
 *
 */
public class ViewCommentRepliesList extends ViewNetListBase implements OnLinkClickListener, PageLoadListener {
	private ApiClient apiClient;
	private RichTextParser parser;
	public Drawable divider;
	private int discussId;

	/**
	 * Discussion entries from each response's discuss array, appended without duplicate checks;
	 * findComment searches them by post id and discussion id.
	 */
	ArrayList<CommentReply> comments = new ArrayList<CommentReply>();

	/**
	 * Reply rows in list-position order; openUserInfo, onReplyClick and onPageLoaded all index
	 * into it by adapter position.
	 */
	ArrayList<CommentReply> items = new ArrayList<CommentReply>();

	/**
	 * User id to the "postId_discussId" tags of that user's rows; every user id in items has an
	 * entry here.
	 */
	private Map<Integer, ArrayList<String>> tagMap = new HashMap<Integer, ArrayList<String>>();

	PageLoader pageLoader;
	ReplyItemBinder itemBinder;
	private ReplyListAdapter replyAdapter;

	int index;

	private AlertDialog dialog;

	public ViewCommentRepliesList(Context context) {
		super(context);
	}

	public ViewCommentRepliesList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewCommentRepliesList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// 按帖子编号和评论编号查找评论
	static CommentReply findComment(ViewCommentRepliesList list, int postId, int replyDiscussId) {
		// Linear scan that returns the first entry matching both ids, or null when none does.
		for (CommentReply item : list.comments) {
			if (item.postId == postId && item.discussId == replyDiscussId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A null response yields a null status. A page counts only when returnCode is 0 and both the
	 * comments and discuss arrays are non-empty; otherwise count is 0 and nothing is appended.
	 */
	@Override
	protected final OperationStatus parseResponse(Object response) {
		if (response == null) {
			return null;
		}

		DiscussListResponse l = (DiscussListResponse) response;
		OperationStatus status = new OperationStatus();
		if (l != null) {
			status.code = l.returnCode;
			status.enabled = l.hasNext;
			if (status.code == 0 && l.comments != null && l.comments.length > 0
					&& l.discuss != null && l.discuss.length > 0) {
				status.count = l.comments.length;
				for (CommentReply item : l.comments) {
					if (item.linkCount > 0) {
						// Only replies that report links get their content parsed into spans
						// through this view's link listener; the others leave spannedContent
						// unset.
						item.spannedContent = parser.toSpannable(item.content);
					}
					// For example, postId 12 and discussId 345 give the tag "12_345", which is
					// also the key used to find the row's avatar view.
					item.tag = String.format("%d_%d", item.postId, item.discussId);
					// A reply whose tag is already recorded for the same user is skipped, so a
					// page that arrives twice does not duplicate rows.
					if (tagMap.containsKey(item.userId)) {
						boolean need_add = true;
						for (String s : tagMap.get(item.userId)) {
							if (item.tag.equals(s)) {
								need_add = false;
								break;
							}
						}
						if (need_add) {
							tagMap.get(item.userId).add(item.tag);
							items.add(item);
						}
					} else {
						ArrayList<String> temp_list = new ArrayList<String>();
						temp_list.add(item.tag);
						tagMap.put(item.userId, temp_list);
						items.add(item);
					}
				}

				for (CommentReply discuss : l.discuss) {
					if (discuss.linkCount > 0) {
						discuss.spannedContent = parser.toSpannable(discuss.content);
					}
					comments.add(discuss);
				}
				// Notified once, after items and comments have both been filled for this page.
				replyAdapter.notifyDataSetChanged();
			} else {
				status.count = 0;
			}
		}
		return status;
	}

	/**
	 * The sequence number chooses the page; discussId must be set before the first request.
	 */
	@Override
	protected final Object createRequest(int seq) {
		return apiClient.queryUserDiscuss(discussId, seq);
	}

	@Override
	protected final void onLoadFinished() {
	}

	/**
	 * Keeps a bitmap only if its user owns a row near the visible window. Example: visible rows 10
	 * to 15 give detailSize 5 and a cache window of rows 5 to 20.
	 */
	@Override
	public final void onPageLoaded(int pageId, Bitmap bitmap) {
		if (bitmap == null || items == null || tagMap == null
				|| getListView() == null) {
			return;
		}

		int firstVisiblePostion = getFirstVisiblePosition();
		int lastVisiblePostion = getLastVisiblePosition();
		if (lastVisiblePostion < firstVisiblePostion)
			return;
		int detailSize = lastVisiblePostion - firstVisiblePostion;
		int cacheStart = firstVisiblePostion - detailSize;
		int cacheEnd = lastVisiblePostion + detailSize;
		boolean needCacheBitmap = false;
		for (int i = cacheStart; i <= cacheEnd; i++) {
			if (i >= 0 && i < items.size() && items.get(i).userId == pageId) {
				needCacheBitmap = true;
				break;
			}
		}
		if (!needCacheBitmap)
			return;

		// 缓存过多时，回收不在可见范围附近的头像
		for (int j = 0; j < items.size() && pageLoader.getCacheSize() > detailSize * 3; j++) {
			// The loop runs only while the loader holds more than three windows' worth of bitmaps
			// (15 when detailSize is 5). Rows before the window are always candidates; rows after
			// it are candidates only if their bitmap is cached.
			if (j < cacheStart || (j > cacheEnd && pageLoader.hasBitmap(items.get(j).userId))) {
				boolean canRecycle = true;
				// A user who also has a row inside the window keeps their bitmap, because one
				// bitmap serves all of a user's rows.
				for (int k = cacheStart; k <= cacheEnd; k++) {
					if (k >= 0 && k < items.size()
							&& items.get(k).userId == items.get(j).userId) {
						canRecycle = false;
						break;
					}
				}

				if (canRecycle) {
					pageLoader.recycleBitmap(items.get(j).userId);
				}
			}
		}

		pageLoader.cacheBitmap(pageId, bitmap);
		// tagMap holds pageId here, because the check above found a row with this user id. Views
		// not currently on screen return null and are skipped.
		for (String t : tagMap.get(pageId)) {
			ImageView b = (ImageView) findViewWithTag(t);
			if (b != null) {
				b.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final void onLinkClick(View v, int type, String link) {
		// Called from spans built by parser, which has this view as its listener.
		ActionDispatcher.dispatch(getContext(), type, link);
	}

	/**
	 * The adapter argument is ignored; replyAdapter is created and passed to the base instead. The
	 * parser, client and adapter are all created before super.initView runs.
	 */
	@Override
	public final void initView(BaseAdapter adapter) {
		parser = new RichTextParser();
		parser.setListener(this);

		apiClient = new ApiClient();

		replyAdapter = new ReplyListAdapter(this);

		super.initView(replyAdapter);

		itemBinder = new ReplyItemBinder(this);
		divider = getResources().getDrawable(
				R.drawable.black_horizontal_divider_line);

		pageLoader = new PageLoader();
		// Avatars are cached in the user head directory, keyed by user id. This view receives them
		// through onPageLoaded.
		pageLoader.setCacheDir(AppPaths.getUserHeadDir());
		pageLoader.init(2, this);
	}

	public final void setDiscussId(int id) {
		this.discussId = id;
	}

	public final void openUserInfo(int position) {
		int userId = items.get(position).userId;
		// A user id of 0 opens no profile.
		if (userId != 0) {
			Intent intent = new Intent(getContext(), ActivityOtherUserInfo.class);
			intent.putExtra("intent_key_uid", userId);
			getContext().startActivity(intent);
		}
	}

	public final void onReplyClick(int position) {
		CommentReply item = items.get(position);
		// When replying is forbidden, a dialog shows the server's message, or a default string if
		// that message is empty. The dialog is built once and only its message changes on later
		// calls.
		if (item.replyForbidden) {
			String message = item.forbiddenMessage;
			if (TextUtils.isEmpty(message)) {
				message = getContext().getString(R.string.errorCommentCount);
			}

			if (dialog == null) {
				AlertDialog.Builder b = new AlertDialog.Builder(getContext());
				b.setPositiveButton(R.string.lastPage, null);
				dialog = b.create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
			}

			dialog.setMessage(message);
			dialog.show();
		} else {
			// The reply screen receives the post id, the discussion id being answered and the
			// replied user's id.
			Intent intent = new Intent(getContext(), ActivityPostComment.class);
			intent.putExtra("title",getContext().getString(R.string.replyUser, item.userName));
			intent.putExtra("pid", item.postId);
			intent.putExtra("r_disid", item.discussId);
			intent.putExtra("r_userid", item.userId);
			getContext().startActivity(intent);
		}
	}

	@Override
	public final void onDestroy() {
		// comments is null after this, so findComment must not run once the view is destroyed.
		super.onDestroy();
		replyAdapter = null;
		comments.clear();
		comments = null;
		itemBinder = null;
		divider = null;
		pageLoader.release();
		pageLoader = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
