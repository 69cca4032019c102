/*
 * Shows a user's discussion comments as a list fed page by page from ApiClient.queryUserDiscuss,
 * plus the images keyed by each comment's userId. loadData fetches a page at an offset, and
 * parseResult turns the response into an OperationStatus. It appends new comments to items, adds
 * discuss entries to replies and refreshes the adapter. groupedTags maps each userId to the
 * "parent_disId" tags of that user's comments, which keeps duplicate comments out and lets
 * onPageLoaded find every image view for a user. setupGrid must run before any load, since it
 * creates the parser, ApiClient, adapter and PageLoader that the other methods use.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.elvetro.manga.hd.R;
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

public class HDViewCommentRepliesList extends HDViewNetListBase
		implements OnLinkClickListener, PageLoadListener {
	
	private RichTextParser thumbnailHelper;
	private CommentRepliesAdapter adapter;
	ArrayList replies = new ArrayList();
	ReplyActionListener listener;
	PageLoader imageLoader;
	public Drawable placeholder;
	private CommentReplyListener clickListener;
	private AlertDialog messageDialog;
	private int sourceId;
	private ApiClient dataSource;
	
	ArrayList<CommentReply> items = new ArrayList<CommentReply>();
	
	private SparseArray groupedTags = new SparseArray();
	int anchorPosition;
	
	/**
	 * Linear search over replies for the entry whose parent and disId both match; returns null
	 * when none does.
	 */
	final CommentReply findReply(int discussId, int commentId) {
		for(Object o : replies) {
			CommentReply reply = (CommentReply)o;
			if(reply.parent == discussId && reply.disId == commentId)
				return reply;
		}
		return null;
	}
	
	@Override
	protected final OperationStatus parseResult(Object data) {
		// Stays null when data is null, so callers can get a null status.
		OperationStatus ret = null;
		
		if(data != null)
		{

			DiscussListResponse response = (DiscussListResponse)data;
			ret = new OperationStatus();
			if(response != null) {
				ret.code = response.returnCode;
				ret.text = response.message;
				ret.enabled = response.hasNext;
				
				// Only a success code with both arrays non-empty adds rows; any other response
				// reports a count of 0.
				if(response.returnCode == 0 && 
						response.comments != null && response.comments.length > 0 &&
						response.discuss != null && response.discuss.length > 0) {
					
					// Counts every comment received, including duplicates that are skipped below.
					ret.count = response.comments.length;
					for(CommentReply comment : response.comments) {
						if(comment.version > 0)
							comment.note = thumbnailHelper.toSpannable(comment.text);
						// For example, parent 12 and disId 7 give "12_7".
						String viewTag = String.format("%d_%d", comment.parent, comment.disId);
						
						//reduplicated items
						if(this.groupedTags.indexOfKey(comment.userId) >= 0) {
							ArrayList<String> list = (ArrayList<String>)groupedTags.get(comment.userId);
							boolean matched = true;
							for(String tag: list) {
								if(viewTag.equals(tag)) {
									matched = false;
									break;
								}
							}
							if(matched) {
								list.add(viewTag);
								items.add(comment);
							}
						} else {
							ArrayList list = new ArrayList();
							list.add(viewTag);
							groupedTags.put(comment.userId, list);
							items.add(comment);
						}
					}
					
					// Unlike comments, discuss entries are appended without a duplicate check.
					for(CommentReply reply : response.discuss) {
						if(reply.version > 0)
							reply.note = thumbnailHelper.toSpannable(reply.text);
						replies.add(reply);
					}
					adapter.notifyDataSetChanged();
				} else {
					ret.count = 0;
				}

			}
			
		}
		
		return ret;
	}
	
	public final void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	
	@Override
	public final void onPageLoaded(int position, Bitmap bitmap) {
		if(bitmap != null && 
				items != null && groupedTags != null && imageLoader != null && 
				this.getListView() != null) {
			
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			if(last < first) {
				return;
			}
			// The window is widened by one screen span on each side. For example, visible 10..14
			// gives a span of 4 and a window of 6..18.
			int screenPageSize = last-first;
			
			int pageSize = screenPageSize;
			first -= pageSize;
			last += pageSize;
			
			boolean valid = false;
			for(int i=first;i<=last;i++) {
				if(i >= 0 && i < this.items.size()) {
					if(items.get(i).userId == position) {
						valid = true;
						break;
					}
				}
			}
			
			// The image is dropped when no item in the window belongs to that user.
			if(!valid) {
				return;
			}
			
			// recycle avatars of items far from the visible range, unless a nearby item shares them
			for(int i=0;i<this.items.size();i++) {
				// Trimming stops once the loader holds no more than three screen spans of images.
				if(imageLoader.getCacheSize() <= screenPageSize*3)
					break;
				if(i < first || i > last && imageLoader.hasBitmap(this.items.get(i).userId))
				{
					valid = true;
					for(int t=first;t<=last;t++) {
						if(t >= 0 && t < items.size()
								&& items.get(t).userId == items.get(i).userId) {
							valid = false;
							break;
						}
					}
					if(valid) {
						imageLoader.recycleBitmap(items.get(i).userId);
					}
				}
			}
			
			// Every view tagged with one of the user's "parent_disId" tags gets the image, since
			// one user can own several rows.
			imageLoader.cacheBitmap(position, bitmap);
			ArrayList<String> list = (ArrayList<String>) groupedTags.get(position);
			ImageView view;
			for(String tag:list) {
				view = (ImageView) this.findViewWithTag(tag);
				if(view != null)
					view.setImageBitmap(bitmap);
			}
			
		}
	}
	
	@Override
	public final void onLinkClick(View v, int type, String url) {
		ActionDispatcher.dispatch(getContext(), type, url);
	}
	
	@Override
	public final void setupGrid(BaseAdapter cellAdapter) {
		thumbnailHelper = new RichTextParser();
		thumbnailHelper.setListener(this);
		dataSource = new ApiClient();
		
		adapter = new CommentRepliesAdapter(this);
		super.setupGrid(adapter);
		
		//listener
		listener = new ReplyActionListener(this);
		placeholder = getResources().getDrawable(R.drawable.ic_reader_placeholder);
		
		imageLoader = new PageLoader();
		imageLoader.setCacheDir(AppPaths.getUserHeadDir());
		// This view is the loader's listener, so finished images arrive in onPageLoaded.
		imageLoader.init(2, this);
	}
	
	public final void setClickListener(CommentReplyListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	protected final Object loadData(int offset) {
		return dataSource.queryUserDiscuss(sourceId, offset);
	}
	
	@Override
	public final void release() {
		// Fields are nulled after teardown, so no other method may be called after release.
		super.release();
		adapter = null;
		replies.clear();
		replies = null;
		listener = null;
		placeholder = null;
		
		imageLoader.release();
		imageLoader = null;
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
	}

	/**
	 * comicId is used as an index into items, and the row's userId is forwarded only when it is
	 * positive.
	 */
	public final void openReplyDetail(int comicId) {
		if(comicId >= 0 && comicId < items.size() && clickListener != null) {
			int topicId = items.get(comicId).userId;
			if(topicId > 0)
				clickListener.onItemChanged(topicId);
		}
	}
	public final void showReplyOrDetail(int position) {
		CommentReply reply = items.get(position);
		// Locked rows show the lock message, or the unknown-reason string when it is empty,
		// instead of opening the comment. The dialog is built once and reused.
		if(reply.locked != 0) {
			String text = reply.lockedMsg;
			if(TextUtils.isEmpty(text))
				text = getContext().getString(R.string.unknown_reason);
			if(messageDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				
				builder.setPositiveButton(R.string.ok, null);
				messageDialog = builder.create();
				messageDialog.setCancelable(true);
				messageDialog.setCanceledOnTouchOutside(true);
			}
			messageDialog.setMessage(text);
			messageDialog.show();
		} else {
			if(position >= 0 && position < items.size() && clickListener != null) {
				clickListener.onCommentSelected(reply);
			}
		}
	}
	
	public HDViewCommentRepliesList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HDViewCommentRepliesList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewCommentRepliesList(Context context) {
		super(context);		
	}
	
}
