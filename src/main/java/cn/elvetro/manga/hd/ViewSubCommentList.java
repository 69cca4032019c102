/*
 * A paged list of replies under one parent comment, whose id is set with setParentId before
 * loading. createRequest fetches a page by parent id. parseResponse turns each reply into a
 * spannable (optional reply tag plus content), skips replies already listed for the same user and
 * appends the rest to comments, whose index 0 is treated as the parent. RichTextParser sends link
 * taps back to onLinkClick, which opens ReplyDialog for reply links. onDestroy releases the image
 * loader and dialog and cancels an unfinished PairLoadTask.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CommentListResponse;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.ActionDispatcher;
import cn.elvetro.manga.util.OnLinkClickListener;
import cn.elvetro.manga.util.PairLoadTask;
import cn.elvetro.manga.util.RichTextParser;

public class ViewSubCommentList extends ViewNetListBase implements OnLinkClickListener {

	ArrayList<ViewParams> comments = new ArrayList<ViewParams>();
	SubCommentAdapter adapter = null;
	
	int parentId = 0;
	boolean hasMoreComments = true;
	int pageIndex = 0;
	
	CommentActionListener commentActionListener;
	
	public ViewSubCommentList(Context context) {
		super(context);
	}
	
    public ViewSubCommentList(Context context, AttributeSet attr) {
    	super(context, attr);
    }

    public ViewSubCommentList(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
    }
	
    PageLoader dataLoader = new PageLoader();
    
    /**
     * Maps a user id to the list of comment ids already added for that user; parseResponse checks
     * it to skip duplicates.
     */
    HashMap replyIdsByUser = new HashMap();
    
    // Starts the comment task, except for the parent comment while it still has replies
    static void startCommentTask(ViewSubCommentList list, ViewParams comment) {
    	if (comment.replyCount <= 0 || comment.id != list.parentId) {
    		// Any unfinished earlier task is cancelled first, so loadTask3 tracks a single task,
    		// and the new one reports to subCommentHandler. For example, a comment with 3 replies
    		// whose id equals parentId starts nothing, while one with 0 replies does.
    		if (list.loadTask3 != null && list.loadTask3.getStatus() != AsyncTask.Status.FINISHED) {
    			list.loadTask3.cancel(true);
    		}
    		list.loadTask3 = new PairLoadTask(list.getContext(), list.parentId, comment.id);
    		list.loadTask3.setListener(list.subCommentHandler);
    		list.loadTask3.start(new Void[0]);
    	}
    }
    
    static void openUserInfo(ViewSubCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		int userId = list.comments.get(position).userId;
    		// A userId of 0 opens nothing; otherwise the id goes to ActivityOtherUserInfo under
    		// the intent_key_uid extra.
    		if (userId != 0) {
    			Intent intent = new Intent(list.getContext(), ActivityOtherUserInfo.class);
    			intent.putExtra("intent_key_uid", userId);
    			list.getContext().startActivity(intent);
    		}
    	}
    }
    
    // The first item is the parent comment, which is answered without a target
    static void replyToComment(ViewSubCommentList list, int position) {
    	// Nothing happens without a commentActionListener or when position is past the end; items
    	// other than the first pass their own id and user id as the reply target.
    	if (list.comments != null && list.comments.size() > position && list.commentActionListener != null) {
    		ViewParams param = list.comments.get(position);
    		if (position == 0) {
    			list.commentActionListener.onReply(0, 0);
    		} else {
    			list.commentActionListener.onReply(param.id, param.userId);
    		}
    	}
    }
    
    static void showCommentMenu(ViewSubCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		ViewParams param = list.comments.get(position);
    		String[] items;
    		// Item 0 is always reply. The logged-in owner gets delete as item 1, except on the
    		// parent comment while it has replies, where the menu has only the reply item;
    		// everyone else gets report as item 1.
    		if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUserInfo().getUid() == param.userId) {
    			if (param.replyCount > 0 && param.id == list.parentId) {
    				items = new String[1];
    			} else {
    				items = new String[2];
    				items[1] = list.getContext().getString(R.string.comment_menu_delete);
    			}
    		} else {
    			items = new String[2];
    			items[1] = list.getContext().getString(R.string.comment_menu_report);
    		}
    		items[0] = list.getContext().getString(R.string.comment_menu_reply);
    		AlertDialog.Builder builder = new AlertDialog.Builder(list.getContext());
    		builder.setItems(items, new CommentMenuClickListener(list, position, param));
    		builder.setCancelable(true);
    		AlertDialog dialog = builder.create();
    		dialog.setCanceledOnTouchOutside(true);
    		dialog.show();
    	}
    }
    
	@Override
	protected final OperationStatus parseResponse(Object response) {
		// A null response yields a null status; the public commentCount, hasNext and title fields
		// are refreshed from every non-null response.
		if (response == null) {
			return null;
		}
		
		CommentListResponse result = (CommentListResponse) response;
		OperationStatus status = new OperationStatus();
		status.code = result.returnCode;
		status.enabled = result.hasNext;	//表示是否还有下一页
		commentCount = result.postRestrict;
		
		hasNext = result.locked;
		title = result.lockedMsg;
		
		if (result.comments != null) {
			int count = 0;
			for(ViewParams param : result.comments) {
				SpannableStringBuilder span = new SpannableStringBuilder();
				
				//rebuild spannable for comment
				if (param.replyId != 0) {
					// A nonzero replyId adds a tag built from parentId and replyId in front of the
					// content, parsed by the same textParser whose listener is this view.
					span.append(textParser.toSpannable(RichTextParser.buildReplyTag(parentId, param.replyId)));
				}
				
				// Content with textFormat above 0 is parsed into spans; otherwise it is appended
				// as plain text.
				if (param.textFormat > 0) {
					span.append(textParser.toSpannable(param.content));
				} else {
					span.append(param.content);
				}
				
				param.spannable = span;
				
				// A comment is added only if its id is not yet listed for its user, and count
				// tracks only added comments, so status.count can be lower than the page size; two
				// entries with user 7 and id 10 add one comment and set count to 1.
				if (replyIdsByUser.containsKey(param.userId)) {
					boolean add = true;
					for(Iterator iter = ((ArrayList) replyIdsByUser.get(param.userId)).iterator(); iter.hasNext();) {
						Integer tId = (Integer) iter.next();
						// tId is unboxed for this comparison, so ids are compared by value.
						if (tId == param.id) {
							add = false;
							break;
						}
					}
					if (add) {
						count ++;
						comments.add(param);
						((ArrayList) replyIdsByUser.get(param.userId)).add(param.id);
					}
				} else {
					count ++;
					comments.add(param);
					replyIdsByUser.put(param.userId, new ArrayList<Integer>());
					((ArrayList) replyIdsByUser.get(param.userId)).add(param.id);
				}
			}
			
			adapter.notifyDataSetChanged();
			
			status.count = count;
		}
		
		return status;
	}

	@Override
	protected final Object createRequest(int pageIndex) {
		ApiClient apiClient = new ApiClient();
		// forceRefresh is passed only for the first page; later pages always pass false.
		return apiClient.queryDiscussByParent(parentId, pageIndex == 0 ? forceRefresh : false, pageIndex);
	}
	PairLoadTask loadTask3;
	
	private RichTextParser textParser;
	
	private ReplyDialog replyDialog;
	
    @Override
	public final void onLinkClick(View view, int type, String param) {
		// Links of TYPE_INVALID carry a reply id and a comment id as "replyId,location", for
		// example "15,42"; any other type goes to ActionDispatcher.
		if (type == LinkAction.TYPE_INVALID) {
			if (!TextUtils.isEmpty(param) && param.contains(",")) {
				String[] params = param.split(",");
				ViewParams replyParam = null;
				try {
					int replyId = Integer.parseInt(params[0]);
					int location = Integer.parseInt(params[1]);
					
					// The search starts at 1 to skip the parent comment; replyParam ends up as the
					// comment whose id equals location, or null when none matches.
					for(int i = 1; i < comments.size(); i++) {
						replyParam = (ViewParams) comments.get(i);
						if (replyParam.id == location) {
							break;
						} else {
							replyParam = null;
						}
					}
					
					replyDialog.show();
					
					// A comment already in the list is handed to the dialog directly, while an
					// unknown one makes the dialog load it by both ids.
					if (replyParam == null) {
						replyDialog.loadReply(replyId, location);
					} else {
						replyDialog.setReply(ViewParams.toViewInfo(replyId, replyParam));
					}
				} catch (NumberFormatException e) {
					// malformed link parameters are ignored
				}
			}
		} else {
			ActionDispatcher.dispatch(getContext(), type, param);
		}
	}

	@Override
	public final void initView(BaseAdapter adapter) {
		textParser = new RichTextParser();
		textParser.setListener(this);
		
		replyDialog = new ReplyDialog(getContext());
		
		// The adapter argument is ignored in favour of a SubCommentAdapter built on this view.
		this.adapter = new SubCommentAdapter(this);
		super.initView(this.adapter);
		
		// The loader reports to SubCommentLoadCallback and caches into the user head directory;
		// defaultAvatar is loaded once here for reuse.
		dataLoader.init(2, new SubCommentLoadCallback(this));
		dataLoader.setCacheDir(AppPaths.getUserHeadDir());
		
		defaultAvatar = this.getResources().getDrawable(R.drawable.head);
	}
	
	public final void setActionListener(CommentActionListener listener) {
		commentActionListener = listener;
	}
	
	private boolean forceRefresh = false;
	
	public final void setParentId(int pid) {
		parentId= pid;
	}
	
	@Override
	public final void reset() {
		if (comments != null) {
			comments.clear();
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// Clearing the duplicate map along with comments keeps the two in step; without it a
		// reload would treat every comment as already added and drop it.
		replyIdsByUser.clear();
		
		super.reset();
	}
	
	@Override
	protected final void onLoadFinished() {
	}

	public final ViewParams getFirstComment() {
		// Index 0 holds the first comment added, which the other methods treat as the parent;
		// returns null when the list is empty.
		if (comments == null || comments.size() == 0) {
			return null;
		}
		
		return comments.get(0);
	}
	
	public final void setForceRefresh() {		
		forceRefresh = true;
	}
	
	public int commentCount = 0;
	public boolean hasNext = false;
	public String title = null;

	Drawable defaultAvatar = null;
	
    @Override
	public final void onDestroy() {
		super.onDestroy();
		
		if (dataLoader != null) {
			dataLoader.release();
			dataLoader = null;
		}
		
		replyIdsByUser.clear();
		
		userHandler = null;
		itemHandler = null;
		defaultAvatar = null;
		
		
		if (replyDialog != null) {
			replyDialog.release();
			replyDialog = null;
		}
		
		// Only an unfinished task is cancelled; the reference is dropped either way.
		if (loadTask3 != null && loadTask3.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask3.cancel(true);
		}
		loadTask3 = null;
	}

	/**
	 * The handlers are built with this view when it is constructed; onDestroy drops itemHandler
	 * and userHandler.
	 */
	CommentItemHandler itemHandler = new CommentItemHandler(this);
	
	CommentUserHandler userHandler = new CommentUserHandler(this);

	SubCommentHandler subCommentHandler = new SubCommentHandler(this);
}
