/*
 * Holds a paged list of comments whose avatars load asynchronously by user id. parseResult takes
 * the posting rules from each response, formats each comment, and appends only comments it has not
 * seen. It records every comment's id under its author in pendingViews. When an avatar bitmap
 * arrives, onPageLoaded evicts cached avatars that are far from the visible rows, caches the new
 * one, and sets it on every head view tagged with that author's comment ids. checkCanComment uses
 * the stored rules to allow commenting or to show a lock or login dialog.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CommentListResponse;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.LinkNavigator;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.OnLinkClickListener;
import cn.elvetro.manga.util.RichTextParser;

/**
 * 漫画评论列表.
 *
 */
abstract public class HDViewBaseMangaCommentList extends HDViewNetListBase implements OnLinkClickListener,
	PageLoadListener {
	protected PageLoader imageLoader;
	protected CommentListAdapter adapter;
	protected List<ViewParams> items;
	
	/**
	 * Maps a userId to the list of disIds of that user's comments. The list serves both to reject
	 * duplicate comments and to find head views when that user's avatar arrives.
	 */
	private SparseArray pendingViews;

	/**
	 * Both flags start true, so until a page has been parsed checkCanComment treats comments as
	 * locked.
	 */
	private boolean needLogin=true;	//是否登陆登录才能评论.
	private boolean hasNotice=true; //评论是否关闭.
	private String notice="";

	private RichTextParser headHelper;

	int position;

	public HDViewBaseMangaCommentList(Context context) {
		super(context);
	}

	public HDViewBaseMangaCommentList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewBaseMangaCommentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract View getItemView(int position,View convertView,ViewGroup parent,final ViewParams params);
	public abstract CharSequence formatComment(RichTextParser parser,final ViewParams params);

	public Drawable placeholder = null;
    
	/**
	 * Builds the view tag for a comment's head image; for example, id 12 gives "head_12".
	 */
	protected static Object headTag(int id) {
		return String.format("head_%d", id);
	}
    
	@Override
	protected final OperationStatus parseResult(Object result) {
		OperationStatus status=null;
		if(result!=null){
        	CommentListResponse response=(CommentListResponse)result;
            
        	needLogin = response.postRestrict==1;
        	hasNotice = response.locked;
        	notice = response.lockedMsg;
        	
        	status=new OperationStatus();
        	
        	status.enabled=response.hasNext;
        	status.code=response.returnCode;
        	status.text=response.message;
        	
        	if(response.comments!=null && response.comments.length>0){
        		status.count=response.comments.length;
            	
            	for(final ViewParams params : response.comments){
            		params.note=formatComment(headHelper, params);
            		
            		if(pendingViews.indexOfKey(params.userId)>=0){
            			boolean needAdd=true;
            			
            			for(int id : 
            				(ArrayList<Integer>) pendingViews.get(params.userId)){
            				if(params.disId==id){
            					needAdd=false;
            					break;
            				}
            			}
            			
            			if(needAdd){
            				((ArrayList<Integer>) pendingViews.get(params.userId)).add(params.disId);
                			items.add(params);
            			}
            		}else{
            			ArrayList<Integer> pendingIds=new ArrayList<Integer>();
            			pendingIds.add(params.disId);
            			
            			pendingViews.append(params.userId, pendingIds);
            			items.add(params);
            		}
            	}
            	
            	adapter.notifyDataSetChanged();
        	}//end if(response.comments!=null...
        }//end if(result!=null)
		
		return status;
	}

	// 头像图片读取完毕.
	@Override
	public final void onPageLoaded(int imageId,Bitmap bitmap) {
		// The null checks make an avatar that arrives after release, which nulls these lists, do
		// nothing.
		if(bitmap==null ||
			items==null || pendingViews==null || getListView()==null)
			return;
		
		int start=getFirstVisiblePosition();
		int end=getLastVisiblePosition();
		
		if (end < start)
			return;

		// The kept window stretches one visible span beyond each side. Example: visible positions
		// 10 to 15 give size 5 and a window of 5 to 20. A bitmap whose user has no comment in that
		// window is dropped without being cached.
		int size = end - start;
		int beforeCount = size;// 当前页前面的页数.
		int afterCount = size;// 当前页后面有的额页数.

		//当前listView可视的索引范围.
		int listFirst = start - beforeCount;
		int listEnd = end + afterCount;

		boolean found = false;

		//假如要加载的图片id要显示在当前listView中，才继续加载，否则略过
		for (int i = listFirst; i <= listEnd; i++) {
			if (i >= 0 && i < items.size() && ((ViewParams) items.get(i)).userId == imageId) {
				found = true;
				break;
			}
		}

		if (!found)
			return;

		// listView索引比从0开始加载
		for (int i = 0; i < items.size(); i++) {
			// Eviction stops as soon as the loader holds no more than three visible spans of
			// bitmaps; with size 5 that is 15.
			if (imageLoader.getCacheSize() <= 3 * size)
				break;

			// 当前children的索引.
			int childIndex = i;

			if (childIndex >= listFirst && childIndex <= listEnd) {
				continue;// 落在listView缓存范围内，不回收.
			}

			// 可视范围之后的元素，只有已缓存时才回收
			if (childIndex > listEnd
					&& !imageLoader.hasBitmap(((ViewParams) items.get(childIndex)).userId)) {
				continue;
			}

			boolean favored = false;
			for (int j = listFirst; j <= listEnd; j++) {
				int index = j;

				if (index < 0 || index >= items.size())
					continue;

				if (((ViewParams) items.get(index)).userId == ((ViewParams) items.get(childIndex)).userId) {
					favored = true;
					break;
				}
			}

			//当前要滚动区域达不到，才能回收
			if (!favored) {
				imageLoader.recycleBitmap(((ViewParams) items.get(childIndex)).userId);
			}
		}
		
		imageLoader.cacheBitmap(imageId, bitmap);
		
		//更新已显示的头像
		ArrayList<Integer> pendingIds=(ArrayList<Integer>) pendingViews.get(imageId);
		if(pendingIds!=null){
			for(int id : pendingIds){
				ImageView headView=(ImageView)findViewWithTag(headTag(id));
				if(headView!=null){
					headView.setImageBitmap(bitmap);
				}
			}
		}//end if(pendingIds!=null).
	}

	@Override
	public void onLinkClick(View view, int type, String target) {
		Context context=getContext();
		
		LinkNavigator navigator=new LinkNavigator(context, type, target);
		
		if (type == LinkAction.TYPE_WEB) {
			navigator.openUrl();
		} else if (type == LinkAction.TYPE_DETAIL) {
			navigator.openDetail(Constants.LINK_REFERER, null);
		} else if (type == LinkAction.TYPE_CATEGORY) {
			navigator.openCategoryList("", 0);
		} else if (type == LinkAction.TYPE_GAME_GIFT) {
			navigator.openGameGift();
		} else if (type == LinkAction.TYPE_APP) {
			navigator.openApp(Constants.LINK_REFERER, null);
		}else if (type==LinkAction.TYPE_APP_CATEGORY) {
			navigator.openAppCategory();
		}else if (type==LinkAction.TYPE_COMIC_SHOW) {
			navigator.openComicShow(Constants.LINK_REFERER, null);
		}
	}

	@Override
	public void setupGrid(BaseAdapter adapter) {
		this.adapter = new CommentListAdapter(this);
		items = new ArrayList();

		pendingViews = new SparseArray<ArrayList<Integer>>();
		
		imageLoader = new PageLoader();
		imageLoader.init(2, this);
		imageLoader.setCacheDir(AppPaths.getUserHeadDir());

		headHelper = new RichTextParser();
		headHelper.setListener(this);

		placeholder = getResources().getDrawable(R.drawable.reader_placeholder);
		placeholder = getContext().getResources().getDrawable(R.drawable.default_avatar);

		super.setupGrid(this.adapter);
	}

	/**
	 * Linear search by disId that returns the first match, or null when no comment has that id.
	 */
	protected final ViewParams findItemById(int id) {
		ViewParams item = null;

		for (int i = 0; i < items.size(); i++) {
			if (((ViewParams) items.get(i)).disId == id) {
				item = (ViewParams) items.get(i);
				break;
			}
		}

		return item;
	}

	@Override
	public void release() {
		super.release();
		
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}

		if (items != null) {
			items.clear();
			items = null;
		}
		
		if(pendingViews!=null){
			pendingViews.clear();
			pendingViews=null;
		}
	}
	
	@Override
	public final void reset() {
		if(items!=null)
			items.clear();
		
		if(pendingViews!=null)
			pendingViews.clear();
		
		if(imageLoader!=null)
			imageLoader.clearCache();
		
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		
		super.reset();
	}

	public final void notifyCommentsChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true when commenting is allowed. Otherwise it shows a dialog and returns false. A
	 * lock takes priority over the login check, and an empty lock message falls back to
	 * d_comment_locked. The login prompt offers a login button through LoginPromptListener, plus
	 * cancel.
	 */
	public final boolean checkCanComment() {
		boolean canAction = true;
		boolean checkLogin = needLogin 
				&& !UserSessionManager.getInstance().isLoggedIn();

		if (hasNotice || checkLogin) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			
			if (hasNotice) {// 评论已关闭.
				String defMsg=notice;
				if(TextUtils.isEmpty(defMsg)){
					defMsg=getContext().getString(R.string.d_comment_locked);
				}
				
				builder.setMessage(defMsg);
				builder.setPositiveButton(getContext().getString(R.string.be_i_know), null);
			} else if (checkLogin) {
				builder.setMessage(R.string.need_login_action);
				builder.setPositiveButton(getContext().getString(R.string.app_login),
						new LoginPromptListener(this));
				builder.setNegativeButton(getContext().getString(R.string.cancel), null);
			}

			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			canAction = false;
		}

		return canAction;
	}
}
