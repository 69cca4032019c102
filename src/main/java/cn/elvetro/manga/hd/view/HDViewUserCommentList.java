/*
 * Lists a user's comments and replies, with actions to open, delete or show a menu for each one.
 * The base list calls loadData for each page and getItemView to bind each ViewParams, and
 * formatComment returns text only for reply entries. setUserId decides whether the list belongs to
 * the logged-in user, which shows delete buttons. The static helpers take the list as their first
 * argument: opening and long presses go to actionListener, and deletion runs an ItemLoadTask whose
 * result goes to loadCallback.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.ItemLoadTask;
import cn.elvetro.manga.util.LinkClickMovement;
import cn.elvetro.manga.util.RichTextParser;

public class HDViewUserCommentList extends HDViewBaseMangaCommentList 
{
	/**
	 * Whose comments are loaded; compared with the session's getType value to detect the viewer's
	 * own list.
	 */
	private int userId;
	
	public HDViewUserCommentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HDViewUserCommentList(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public HDViewUserCommentList(Context context) {
		super(context);
	}
	
    @Override
    public final View getItemView(int position, View convertView, ViewGroup parent, ViewParams vp) 
    {
		UserCommentViewHolder vh;
		
        // A new row inflates the layout once and keeps its views in a holder on the tag; a
        // recycled row reuses that holder.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hdview_bmchapter_comment_item, parent, false);
            vh = new UserCommentViewHolder(this);
            
            vh.timeView = (TextView)convertView.findViewById(R.id.hd_tv_comment_time);
            // setMovementMethod makes a TextView focusable and clickable, so the next three calls
            // undo that and let row clicks through.
            vh.timeView.setMovementMethod(LinkClickMovement.getInstance());
            vh.timeView.setFocusable(false);
            vh.timeView.setClickable(false);
            vh.timeView.setLongClickable(false);
            
            vh.nameView = (TextView)convertView.findViewById(R.id.hd_tv_comment_nickname);
            vh.contentView = (TextView)convertView.findViewById(R.id.hd_tv_comment_content);
            vh.replyView = (TextView)convertView.findViewById(R.id.hd_tv_comment_action);
            vh.deleteView = (TextView)convertView.findViewById(R.id.hd_tv_comment_delete);
            // One shared listener for every row; the comment id goes on the view's tag when it is
            // shown.
            vh.deleteView.setOnClickListener(viewClickListener);
            
            convertView.setTag(vh);
        }
        else
        	vh = (UserCommentViewHolder)convertView.getTag();

        vh.nameView.setText(vp.name);
        vh.contentView.setText(vp.text);
        // Reply entries show their manga's name here, and formatComment renders their time instead.
        vh.timeView.setText((vp.rDisId > 0)?vp.mname:vp.timeInText);
        
		// An unread count replaces the total reply count and uses a different red.
		if(vp.unread > 0)
		{
			vh.replyView.setTextColor(getContext().getResources().getColor(R.color.red_f9));
			vh.replyView.setText(getContext().getString(R.string.discuss_reply_new_count, vp.unread));
		}
		else
		{
			vh.replyView.setTextColor(getContext().getResources().getColor(R.color.red_e6));
			vh.replyView.setText(getContext().getString(R.string.discuss_reply_count, vp.replyCount));
		}
		
       // INVISIBLE keeps the row layout the same in both cases, where GONE would free the space.
       if(ownList)
        {
       	vh.deleteView.setVisibility(View.VISIBLE);
       	vh.deleteView.setTag(vp.disId);
        }
       else
       	vh.deleteView.setVisibility(View.INVISIBLE);

        return convertView;
    }

	@Override
	public final CharSequence formatComment(RichTextParser rtp, ViewParams vp) 
	{
		// Non-reply entries get null.
		return (vp.rDisId > 0)?rtp.toSpannable(vp.timeInText):null;
	}
	
	/**
	 * Latest delete task; replaced on each deletion.
	 */
	ItemLoadTask loadTask;
	
	@Override
	public final void setupGrid(BaseAdapter adapter) 
	{
		super.setupGrid(adapter);
		getListView().setOnItemClickListener(itemClickListener);
		getListView().setOnItemLongClickListener(itemLongClickListener);
	}	
	
	UserCommentClickListener actionListener;
	private CommentItemClickListener itemClickListener = new CommentItemClickListener(this);
	private CommentItemLongClickListener itemLongClickListener = new CommentItemLongClickListener(this);
	CommentDeleteCallback loadCallback = new CommentDeleteCallback(this);
	
	public final void setActionListener(UserCommentClickListener listener)
	{
		actionListener = listener;
	}
	
	@Override
	protected final Object loadData(int itemIndex) 
	{
		ApiClient api = new ApiClient();		
		// The viewer's own list uses queryDiscussByUser and any other list queryDiscussClearFlags,
		// both with the same user id and index.
		Object o = (UserSessionManager.getInstance().isLoggedIn() 
				&& UserSessionManager.getInstance().getSession().getType() == userId)?
				api.queryDiscussByUser(userId, itemIndex):api.queryDiscussClearFlags(userId, itemIndex);
		return o;
	}
	
	private CommentTagClickListener viewClickListener = new CommentTagClickListener(this);
	private boolean ownList = false;
	
	@Override
	public final void clearAdapter() 
	{
		super.clearAdapter();
	}
	
	public final void setUserId(int userId) 
	{
		this.userId = userId;
		// Computed only here, so a later login or logout changes delete visibility only after
		// setUserId runs again.
		ownList = UserSessionManager.getInstance().isLoggedIn() 
				&& UserSessionManager.getInstance().getSession().getType() == this.userId;
	}
	
	static void deleteComment(HDViewUserCommentList list, int commentId)
	{
		if(list.loadTask != null && list.loadTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			list.loadTask.cancel(true);
		}
		// Each deletion starts a fresh task for the comment id, reporting to loadCallback.
		list.loadTask = new ItemLoadTask(list.getContext(), commentId);
		list.loadTask.setListener(list.loadCallback);
		list.loadTask.executeCompat(new Void[0]);
	}
	
	static void openComment(HDViewUserCommentList list, ViewParams vp)
	{
		if(vp != null && list.actionListener != null)
		{
			list.actionListener.onCommentClicked(vp);
			// Marks the entry read after forwarding, and the redraw then shows the total reply
			// count again.
			vp.unread = 0;
			list.notifyCommentsChanged();
		}
	}
	
	static void showCommentMenu(HDViewUserCommentList list, int position)
	{
		// Positions outside items are ignored.
		if(list.items != null && list.items.size() > position)
		{
			ViewParams vp = (ViewParams)list.items.get(position);
			String[] items;
			// The third entry is offered only for comments of the logged-in user
			if(UserSessionManager.getInstance().isLoggedIn() 
					&& UserSessionManager.getInstance().getSession().getType() == vp.userId)
			{
				items = new String[3];
				items[2] = list.getContext().getString(R.string.comment_menu_delete);
			}
			else
			{
				items = new String[2];
			}
			// The dialog reports choices by index: 0 view replies, 1 view manga, 2 delete when
			// present.
			items[0] = list.getContext().getString(R.string.user_comment_menu_view_replies);
			items[1] = list.getContext().getString(R.string.user_comment_menu_view_manga);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(list.getContext());
			builder.setItems(items, new CommentOptionsClickListener(list, vp));
			builder.setCancelable(true);
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	static void handleCommentAction(HDViewUserCommentList list, ViewParams vp)
	{
		if(vp != null && list.actionListener != null)
		{
			list.actionListener.onCommentLongClicked(vp);
		}
	}
	
	/**
	 * Deletion happens only on the positive button through CommentDeleteClickListener with this
	 * id; cancel just closes the dialog.
	 */
	static void confirmDeleteComment(HDViewUserCommentList list, int commentId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(list.getContext());
		builder.setTitle(R.string.dialog_title_notice);
		builder.setMessage(R.string.comment_delete_confirm);
		builder.setPositiveButton(R.string.dialog_ok, new CommentDeleteClickListener(list, commentId));
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.show();
	}
}
