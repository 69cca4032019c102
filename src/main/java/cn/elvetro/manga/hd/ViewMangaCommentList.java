package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import cn.elvetro.manga.logic.AppConfig;
import cn.elvetro.manga.logic.BitmapLoader;
import cn.elvetro.manga.logic.Comment;
import cn.elvetro.manga.logic.CommentListResult;
import cn.elvetro.manga.logic.ListResult;
import cn.elvetro.manga.logic.ServerApi;
import cn.elvetro.manga.logic.UserManager;
import cn.elvetro.manga.util.CommentTask;
import cn.elvetro.manga.util.LinkClickListener;
import cn.elvetro.manga.util.LinkHandler;
import cn.elvetro.manga.util.RichTextParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Paged comment list. Across pages it skips comments already added, keyed by user id and comment
 * id.
 */
public class ViewMangaCommentList extends ViewNetListBase implements LinkClickListener {

    CommentTask commentTask;
    ArrayList comments = new ArrayList();
    CommentListAdapter adapter = null;
    
    protected int mangaId = 0;
    boolean hasMore = true;
    int pageIndex = 0;
    
    BitmapLoader imageCache = new BitmapLoader();        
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
     * Cancels an unfinished task before replacing it, so the list holds at most one running task.
     */
    static void startCommentTask(ViewMangaCommentList list, int id) {
    	//取消尚未结束的任务
    	if (list.commentTask != null && list.commentTask.getStatus() != AsyncTask.Status.FINISHED) {
    		list.commentTask.cancel(true);
    	}
    	list.commentTask = new CommentTask(list.getContext(), id);
    	list.commentTask.setCallback(list.loadCallback);
    	list.commentTask.startTask(new Void[0]);
    }

    static void openSubComments(ViewMangaCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		Intent intent = new Intent(list.getContext(), ActivitySubComment.class);
    		intent.putExtra("pid", ((Comment) list.comments.get(position)).id);
    		intent.putExtra("mid", list.mangaId);
    		intent.putExtra("uid", ((Comment) list.comments.get(position)).uid);
    		list.getContext().startActivity(intent);
    	}
    }

    static void openUserInfo(ViewMangaCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		int uid = ((Comment) list.comments.get(position)).uid;
    		// A uid of 0 opens nothing.
    		if (uid != 0) {
    			Intent intent = new Intent(list.getContext(), ActivityOtherUserInfo.class);
    			intent.putExtra("intent_key_uid", uid);
    			list.getContext().startActivity(intent);
    		}
    	}
    }

    static void showCommentMenu(ViewMangaCommentList list, int position) {
    	if (list.comments != null && list.comments.size() > position) {
    		Comment comment = (Comment) list.comments.get(position);
    		String[] items = new String[1];
    		//自己的评论与他人的评论显示不同的菜单项
    		if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getAccount().getUid() == comment.uid) {
    			items[0] = list.getContext().getString(2131362384);
    		}
    		else {
    			items[0] = list.getContext().getString(2131362382);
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
    protected final ListResult parseResponse(Object response) {
        // A null response gives a null result.
        if (response == null) return null;
        
        ListResult res = new ListResult();
        
        CommentListResult cr = (CommentListResult)response;
		
		res.code = cr.code;
		res.enabled = cr.enabled;
		
		// A null or empty page leaves count at 0 and the paging fields unchanged.
		if (cr.comments != null && cr.comments.length > 0){ 
			
			for(Comment c : cr.comments) {
				if (c.richTextCount > 0) {
					// richTextParser is created in initView, so parsing needs initView first.
					c.spannedContent = richTextParser.toSpannable(c.content);
				}
				
				//检查是否已经加入了评论
				if ( commentIdsByUser.containsKey(c.uid) ) {
					boolean bFound = false;
					ArrayList comments =  (ArrayList)commentIdsByUser.get(c.uid);
					Iterator iterator = comments.iterator();
					while(iterator.hasNext()){
						Integer id = (Integer)iterator.next();
						// Integer unboxes here, so values are compared, not references.
						if (id == c.id) {
							bFound = true;
							break;
						}
					}
					
					if (bFound == false) {
						this.comments.add(c);
			    		((ArrayList)commentIdsByUser.get(c.uid)).add(c.id);		    								
					}
				}
				else {
		    		this.comments.add(c);
		    		commentIdsByUser.put(c.uid, new ArrayList());
		    		((ArrayList)commentIdsByUser.get(c.uid)).add(c.id);		    		
				}
			}									
			
			adapter.notifyDataSetChanged();
			
			// Counts the whole page, including comments skipped as duplicates.
			res.count = cr.comments.length;
			totalCount = cr.totalCount;
			hasNextPage = cr.hasNextPage;
			nextPageToken = cr.nextPageToken;
		}
    	
        return res;
    }

    @Override
    protected final Object createRequest(int pageIndex) {
    	ServerApi request = new ServerApi();
    	return request.getMangaComments(mangaId, pageIndex);
    }    

	@Override
	public final void onLinkClick(View view, int type, String id) {
		LinkHandler.openLink(getContext(), type, id);
	}

    @Override
    protected final void onLoadFinished() {
    }
    
    @Override
    public final void initView(BaseAdapter adapter) {
    	// The parser and adapter must exist before super.initView. The adapter argument is ignored
    	// in favour of this one.
    	richTextParser = new RichTextParser();
    	richTextParser.setListener(this);
    	
    	this.adapter = new CommentListAdapter(this);
    	
    	super.initView(this.adapter);
    	    			
    	imageCache.init(2, new CommentImageListener(this, (byte) 0)); 
    	imageCache.setCacheDir(AppConfig.getImageCacheDir());
    	
        placeholder = getResources().getDrawable(R.drawable.local_placeholder);
    }
    
    public final void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

    @Override
    public final void reset() {
    	if (this.comments != null) this.comments.clear();
    	if (adapter != null) adapter.notifyDataSetChanged();
    	
    	// Clearing the map lets reloaded comments be added again.
    	commentIdsByUser.clear();
    	super.reset();
    }
    
    @Override
    public final void onDestroy() {
    	super.onDestroy();
    	
        // imageCache and commentTask are null after destroy.
        if (imageCache != null) {
            imageCache.release();
            imageCache = null;
        }
         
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
    
    public Drawable placeholder = null;
    
    CommentTaskCallback loadCallback = new CommentTaskCallback(this);

}
