/*
 * Loads a manga's comments page by page, turns each page's response into an OperationStatus and
 * appends only comments it has not seen before. createRequest builds the query for mangaId and a
 * page index. parseResponse copies the paging and posting rules into fields, converts rich text,
 * and filters duplicates with a map from user id to that user's comment ids. initView must run
 * before any page is parsed, because it creates the parser and adapter; reset clears the comments
 * and the map, and onDestroy releases the avatar loader and cancels the comment task. Static
 * helpers open the sub-comment screen, the user screen and a delete-or-report menu for a row.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CommentListResponse;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.ActionDispatcher;
import cn.elvetro.manga.util.ItemLoadTask;
import cn.elvetro.manga.util.OnLinkClickListener;
import cn.elvetro.manga.util.RichTextParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ViewMangaCommentList extends ViewNetListBase implements OnLinkClickListener {

    ItemLoadTask commentTask;
    ArrayList comments = new ArrayList();
    CommentListAdapter adapter = null;
    
    protected int mangaId = 0;
    boolean hasMore = true;
    int pageIndex = 0;
    
    PageLoader imageCache = new PageLoader();        
    /**
     * Maps a user id to an ArrayList of that user's comment ids already in comments, so repeats
     * across pages are skipped.
     */
    HashMap commentIdsByUser = new HashMap();
	private RichTextParser richTextParser;
    
	CommentClickListener commentClickListener = new CommentClickListener(this);
	UserClickListener userClickListener = new UserClickListener(this);
    
    public ViewMangaCommentList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewMangaCommentList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMangaCommentList(Context context) {
        super(context);
    }

    /**
     * Any unfinished earlier task is cancelled with interruption before the new one starts and
     * reports to loadCallback.
     */
    static void startCommentTask(ViewMangaCommentList list, int id) {
    	//取消尚未结束的任务
    	if (list.commentTask != null && list.commentTask.getStatus() != AsyncTask.Status.FINISHED) {
    		list.commentTask.cancel(true);
    	}
    	list.commentTask = new ItemLoadTask(list.getContext(), id);
    	list.commentTask.setListener(list.loadCallback);
    	list.commentTask.executeCompat(new Void[0]);
    }

    static void openSubComments(ViewMangaCommentList list, int position) {
    	// Only positions within comments open the screen, which receives the comment's disId as
    	// pid, the manga id and the author's user id.
    	if (list.comments != null && list.comments.size() > position) {
    		Intent intent = new Intent(list.getContext(), ActivitySubComment.class);
    		intent.putExtra("pid", ((ViewParams) list.comments.get(position)).disId);
    		intent.putExtra("mid", list.mangaId);
    		intent.putExtra("uid", ((ViewParams) list.comments.get(position)).userId);
    		list.getContext().startActivity(intent);
    	}
    }

    static void openUserInfo(ViewMangaCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		int uid = ((ViewParams) list.comments.get(position)).userId;
    		// A user id of 0 opens nothing.
    		if (uid != 0) {
    			Intent intent = new Intent(list.getContext(), ActivityOtherUserInfo.class);
    			intent.putExtra("intent_key_uid", uid);
    			list.getContext().startActivity(intent);
    		}
    	}
    }

    static void showCommentMenu(ViewMangaCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		ViewParams comment = (ViewParams) list.comments.get(position);
    		// The menu holds one entry, delete or report, chosen by the check below; the choice
    		// goes to CommentMenuClickListener along with the comment.
    		String[] items = new String[1];
    		//自己的评论与他人的评论显示不同的菜单项
    		if (UserSessionManager.getInstance().isLoggedIn() && UserSessionManager.getInstance().getSession().getType() == comment.userId) {
    			items[0] = list.getContext().getString(R.string.comment_menu_delete);
    		}
    		else {
    			items[0] = list.getContext().getString(R.string.comment_menu_report);
    		}
    		AlertDialog.Builder builder = new AlertDialog.Builder(list.getContext());
    		builder.setItems(items, new CommentMenuClickListener(list, comment));
    		builder.setCancelable(true);
    		AlertDialog dialog = builder.create();
    		dialog.setCanceledOnTouchOutside(true);
    		dialog.show();
    	}
    }
    
    private boolean firstLoad = true;

    @Override
    protected final OperationStatus parseResponse(Object response) {
        // A null response yields null instead of a status.
        if (response == null) return null;
        
        OperationStatus res = new OperationStatus();
        
        CommentListResponse cr = (CommentListResponse)response;
		
		res.code = cr.returnCode;
		// enabled mirrors hasNext on every response, even an empty one, while count and
		// hasNextPage change only when comments are present.
		res.enabled = cr.hasNext;
		commentMode = cr.postRestrict;
		commentForbidden = cr.locked;
		forbiddenTip = cr.lockedMsg;
		
		if (cr.comments != null && cr.comments.length > 0){ 
			
			for(ViewParams c : cr.comments) {
				// Only comments with a positive version get their text parsed into a spannable
				// note.
				if (c.version > 0) {
					c.note = richTextParser.toSpannable(c.text);
				}
				
				//检查是否已经加入了评论
				if ( commentIdsByUser.containsKey(c.userId) ) {
					// A comment is added only when its disId is not yet recorded for its user,
					// e.g. a later page repeating disId 7 from user 3 is skipped.
					boolean bFound = false;
					ArrayList comments =  (ArrayList)commentIdsByUser.get(c.userId);
					Iterator iterator = comments.iterator();
					while(iterator.hasNext()){
						Integer id = (Integer)iterator.next();
						// The Integer is unboxed here, so ids compare by value.
						if (id == c.disId) {
							bFound = true;
							break;
						}
					}
					
					if (bFound == false) {
						this.comments.add(c);
			    		((ArrayList)commentIdsByUser.get(c.userId)).add(c.disId);		    								
					}
				}
				else {
		    		// First comment from this user, which starts the user's id list.
		    		this.comments.add(c);
		    		commentIdsByUser.put(c.userId, new ArrayList());
		    		((ArrayList)commentIdsByUser.get(c.userId)).add(c.disId);		    		
				}
			}									
			
			// The adapter is notified once per page, after all its comments are appended.
			adapter.notifyDataSetChanged();
			
			res.count = cr.comments.length;
			hasNextPage = cr.hasNext;
		}
    	
        return res;
    }

    @Override
    protected final Object createRequest(int pageIndex) {
    	ApiClient request = new ApiClient();
    	return request.queryDiscussByMid(mangaId, pageIndex);
    }    

	@Override
	public final void onLinkClick(View view, int type, String id) {
		ActionDispatcher.dispatch(getContext(), type, id);
	}

    @Override
    protected final void onLoadFinished() {
    }
    
    @Override
    public final void initView(BaseAdapter adapter) {
    	// The parser and adapter are created before super.initView, so that call gets this adapter
    	// and parseResponse can use the parser.
    	richTextParser = new RichTextParser();
    	richTextParser.setListener(this);
    	
    	this.adapter = new CommentListAdapter(this);
    	
    	super.initView(this.adapter);
    	    			
    	// Avatar images are cached in the directory from AppPaths.getUserHeadDir and reported to
    	// CommentImageListener.
    	imageCache.init(2, new CommentImageListener(this, (byte) 0)); 
    	imageCache.setCacheDir(AppPaths.getUserHeadDir());
    	
        placeholder = getResources().getDrawable(R.drawable.local_placeholder);
    }
    
    public final void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

    @Override
    public final void reset() {
    	// Clears the comments and the duplicate map before super.reset, so a reload starts with no
    	// comment counted as seen.
    	if (this.comments != null) this.comments.clear();
    	if (adapter != null) adapter.notifyDataSetChanged();
    	
    	commentIdsByUser.clear();
    	super.reset();
    }
    
    @Override
    public final void onDestroy() {
    	super.onDestroy();
    	
        if (imageCache != null) {
            imageCache.release();
            imageCache = null;
        }
         
		// A running comment task is cancelled before its reference is dropped.
		if (commentTask != null) {    			
			if (commentTask.getStatus() != AsyncTask.Status.FINISHED) {
				commentTask.cancel(true);
			}
    		commentTask = null;
    	}
    	
    	commentIdsByUser.clear();
    	commentClickListener = null;
    	userClickListener = null;
    	placeholder = null;
    }

    public int totalCount = 0;
    public boolean hasNextPage = false;
    public String nextPageToken = null;

    /**
     * Posting rules read with each page: mode 1 asks for a login, and a forbidden list shows
     * forbiddenTip instead of the comment form.
     */
    int commentMode = 0;
    boolean commentForbidden = false;
    String forbiddenTip = "";
    
    public Drawable placeholder = null;
    
    /**
     * Passed to each ItemLoadTask started by startCommentTask.
     */
    CommentTaskCallback loadCallback = new CommentTaskCallback(this);

}
