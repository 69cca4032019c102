/*
 * Shows one manga's comments as a paged list. loadData asks ApiClient for discussions from an
 * offset, getItemView binds each ViewParams to a recycled row, and the listener classes it
 * attaches send taps, long presses and menu choices back here. Deletion runs an ItemLoadTask whose
 * CommentRemovedListener removes the entry from items. setMangaId must be called before the first
 * refresh.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.ItemLoadTask;
import cn.elvetro.manga.util.LinkClickMovement;
import cn.elvetro.manga.util.RichTextParser;

public final class MangaCommentList extends HDViewBaseMangaCommentList implements LifecycleView {

	private CommentClickListener itemClickListener;
	private CommentLongClickListener itemLongClickListener;

	/**
	 * Set through setOnActionListener; while null, row taps do nothing.
	 */
	MangaCommentActionListener actionListener;
	private int mangaId;

	/**
	 * Created with the list and reused by every removal task.
	 */
	CommentRemovedListener removeListener = new CommentRemovedListener(this);

	private TextView emptyView;
	private boolean loaded;
	private boolean loading = false;

	/**
	 * The most recent removal task; clearAdapter cancels it if it is still running and then drops
	 * it.
	 */
	ItemLoadTask loadTask;

	public MangaCommentList(Context context) {
		super(context);
	}

	/**
	 * Builds a one-entry menu whose label depends on ownership: remove for the user's own comment,
	 * report for anyone else's. CommentMenuClickListener receives the same item when the entry is
	 * chosen.
	 */
	void showCommentMenu(int position) {
		ViewParams item = items.get(position);
		String[] menuItems = new String[1];
		if (UserSessionManager.getInstance().isLoggedIn() && UserSessionManager.getInstance().getSession().getType() == item.userId) {
			menuItems[0] = getContext().getString(
					R.string.myinfo_remove_comment);
		}else{
			menuItems[0] = getContext().getString(
					R.string.myinfo_report_comment);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setItems(menuItems, new CommentMenuClickListener(this, item));
		builder.setCancelable(true);
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	void removeComment(int discussId) {
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		// Each removal starts a fresh task, and removeListener receives the discussion id when it
		// loads.
		loadTask = new ItemLoadTask(getContext(), discussId);
		loadTask.setListener(removeListener);
		loadTask.executeCompat();
	}
	
	/**
	 * Creates a centred grey 15sp text view on first use and adds it to this layout; later calls
	 * only update its text and make it visible again.
	 */
	private void showEmptyText(String text) {
		if (emptyView == null) {
			emptyView = new TextView(getContext());
			emptyView.setTextColor(getContext().getResources().getColor(
					R.color.text_gray));
			emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			emptyView.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			emptyView.setLayoutParams(rlp);

			this.addView(emptyView);
		}

		emptyView.setVisibility(VISIBLE);
		emptyView.setText(text);
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public View getItemView(int position, View itemView, ViewGroup parent, ViewParams item) {
		CommentViewHolder holder;
		
		View view = itemView;

		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.hdview_mangaitem_comment, parent, false);

			holder = new CommentViewHolder(this);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.hdview_comment_container);
			holder.divider = view.findViewById(R.id.hdview_comment_divider);
			holder.avatar = (ImageView) view.findViewById(R.id.umview_logo);
			holder.nameView = (TextView) view.findViewById(R.id.umview_name);
			holder.contentView = (TextView) view
					.findViewById(R.id.umview_content);
			holder.dateView = (TextView) view.findViewById(R.id.umview_date);
			holder.replyView = (TextView) view
					.findViewById(R.id.umview_reply_content);
			// The reply text handles links through LinkClickMovement, but the view itself is not
			// focusable, clickable or long-clickable.
			holder.replyView.setMovementMethod(LinkClickMovement.getInstance());
			holder.replyView.setFocusable(false);
			holder.replyView.setClickable(false);
			holder.replyView.setLongClickable(false);

			holder.countView = (TextView) view
					.findViewById(R.id.hdview_reply_btn);
			view.setTag(holder);
		} else {
			holder = (CommentViewHolder) view.getTag();
		}

		// Tags and listeners are set on every bind because a recycled row may have shown another
		// position; the click listeners look up the item by this tag.
		holder.divider.setTag(position);
		holder.divider.setOnClickListener(this.itemClickListener);
		// The divider is enabled only for items with a nonzero userId.
		holder.divider.setEnabled((item.userId != 0));
		holder.container.setTag(position);
		holder.container.setOnClickListener(this.itemClickListener);
		holder.container.setOnLongClickListener(this.itemLongClickListener);

		holder.nameView.setText(item.name);
		holder.dateView.setVisibility((item.top) ? VISIBLE : GONE);
		// A non-empty tag puts the placeholder drawable to the left of the name.
		if (item.tag.equals("")) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
					placeholder, null, null, null);
		}
		holder.contentView.setText(item.timeInText);
		// Items with version above 0 show note here; for these items alone, formatComment returns
		// a parsed span of text.
		if (item.version > 0) {
			holder.replyView.setText(item.note);
		} else {
			holder.replyView.setText(item.text);
		}

		holder.countView.setText(getContext().getString(
				R.string.hdview_reply_btn_format, item.replyCount));
		// The avatar's tag is derived from the discussion id through headTag.
		holder.avatar.setTag(this.headTag(item.disId));

		return view;
	}

	@Override
	public CharSequence formatComment(RichTextParser parser, ViewParams item) {
		// Items with version 0 or lower get null instead of parsed text.
		if (item.version > 0) {
			return parser.toSpannable(item.text);
		} else {
			return null;
		}
	}

	@Override
	protected void onError(int returnCode, String message) {
		super.onError(returnCode, message);

		// Only an error that has both a nonzero code and a message replaces the list with that
		// message.
		if (returnCode != 0 && !TextUtils.isEmpty(message)) {
			showEmptyText(message);
		}
	}

	@Override
	public void setupGrid(BaseAdapter adapter) {
		// getItemView attaches these listeners, so until this runs the fields are null and bound
		// rows would get no listeners.
		itemClickListener = new CommentClickListener(this);
		itemLongClickListener = new CommentLongClickListener(this);

		super.setupGrid(adapter);
		
	}

	public void setOnActionListener(MangaCommentActionListener listener) {
		this.actionListener = listener;
	}

	public void showMessage(String message) {
		// Setting loaded stops later refresh calls from reloading; an empty message falls back to
		// the generic load-error string.
		loaded = true;
		showEmptyText(TextUtils.isEmpty(message) ? getContext().getString(
				R.string.loaderror) : message);

		loadingView.hideLoading();
	}

	@Override
	public void onVisibilityChanged(boolean isShown) {
		if (isShown) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		// Resets only when neither flag is set. Neither flag is cleared anywhere in this class, so
		// this runs at most once per instance.
		if (!loaded && !loading) {
			reset();
			loading = true;
		}
	}

	@Override
	protected Object loadData(int start) {
		Object ret = null;
	
		ApiClient c = new ApiClient();
		// start is the offset of the first comment requested.
		ret = c.queryDiscussByMid(mangaId, start);
		
		return ret;
	}
	
	@Override
	public void clearAdapter() {
		super.clearAdapter();

		// A removal still in progress is cancelled and forgotten, so it goes away along with the
		// cleared list.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		loadTask = null;
	}
	
	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}
	
	public int getMangaId(){
		return this.mangaId;
	}
}
