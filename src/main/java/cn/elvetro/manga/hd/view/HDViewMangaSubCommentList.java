/*
 * Pages the replies under one comment from the server and shows each one as a row. setTargetId
 * must run before the first load, because loadData queries by parentId and the base class passes
 * in the running offset. setupGrid builds the shared click and long-click listeners. getItemView
 * then tags each row's container and divider with its position so those listeners can find the
 * reply. A long press leads to showDeleteMenu, whose choice may call removeComment; that deletes
 * through a PairLoadTask, which reports back to removeListener.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.LinkClickMovement;
import cn.elvetro.manga.util.PairLoadTask;
import cn.elvetro.manga.util.RichTextParser;

/**
 * The replies of one comment thread (parentId). A tap on a reply answers it, a tap on the author
 * opens the author, and a long press offers reply and remove (own replies, or all of them when
 * allowDelete is set) or report.
 */
public final class HDViewMangaSubCommentList extends HDViewBaseMangaCommentList {
	/**
	 * Id of the comment whose replies are listed; it stays 0 until setTargetId is called.
	 */
	int parentId;
	private boolean allowDelete;
	SubCommentActionListener actionListener;
	private SubCommentClickListener clickListener;
	private SubCommentLongClickListener longClickListener;
	private SubCommentRemovedListener removeListener = new SubCommentRemovedListener(this);

	public HDViewMangaSubCommentList(Context context) {
		super(context);
	}

	public HDViewMangaSubCommentList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setTargetId(int targetId) {
		parentId = targetId;
	}

	public final void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public final void setActionListener(SubCommentActionListener listener) {
		actionListener = listener;
	}

	/**
	 * True once a page has loaded.
	 */
	public final boolean isLoaded() {
		return loadedCount > 0;
	}

	@Override
	public final void setupGrid(BaseAdapter adapter) {
		// These are created before super.setupGrid installs the adapter, so the listeners exist by
		// the time rows are bound.
		clickListener = new SubCommentClickListener(this);
		longClickListener = new SubCommentLongClickListener(this);
		super.setupGrid(adapter);
	}

	@Override
	protected final Object loadData(int start) {
		// The flag is true only for the first page: start 0 gives true, start 20 gives false.
		return new ApiClient().queryDiscussByParent(parentId, start == 0, start);
	}

	final void showDeleteMenu(int position) {
		ViewParams item = items.get(position);
		// The reply counts as the user's own when a session exists and its getType value equals
		// the reply's userId.
		boolean own = UserSessionManager.getInstance().isLoggedIn()
				&& UserSessionManager.getInstance().getSession().getType() == item.userId;
		String[] menuItems = new String[2];
		menuItems[0] = getContext().getString(R.string.hdview_reply_btn);
		// Row 0 always offers reply. Row 1 offers removal for the user's own replies or when
		// allowDelete is set, and report otherwise.
		menuItems[1] = getContext().getString(own || allowDelete ? R.string.myinfo_remove_comment : R.string.myinfo_report_comment);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setItems(menuItems, new SubCommentMenuListener(this, item));
		builder.setCancelable(true);
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	/**
	 * Deletes the reply in the background; removeListener drops its row when the server agrees.
	 */
	final void removeComment(ViewParams item) {
		// parentId goes with the reply's disId, so the task has both the thread and the reply.
		PairLoadTask task = new PairLoadTask(getContext(), parentId, item.disId);
		task.setListener(removeListener);
		task.executeCompat();
	}

	@Override
	public final View getItemView(int position, View itemView, ViewGroup parent, ViewParams item) {
		SubCommentViewHolder holder;
		View view = itemView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.hd_item_sub_comment, parent, false);
			holder = new SubCommentViewHolder(this);
			holder.container = (RelativeLayout) view.findViewById(R.id.hdview_comment_container);
			holder.divider = view.findViewById(R.id.hdview_comment_divider);
			holder.avatar = (ImageView) view.findViewById(R.id.umview_logo);
			holder.nameView = (TextView) view.findViewById(R.id.umview_name);
			holder.subNameView = (TextView) view.findViewById(R.id.umview_sub_name);
			holder.dateView = (TextView) view.findViewById(R.id.umview_date);
			holder.contentView = (TextView) view.findViewById(R.id.umview_content);
			holder.replyView = (TextView) view.findViewById(R.id.umview_reply_content);
			// Links in the reply go through LinkClickMovement, while the text view itself takes no
			// focus, clicks or long clicks.
			holder.replyView.setMovementMethod(LinkClickMovement.getInstance());
			holder.replyView.setFocusable(false);
			holder.replyView.setClickable(false);
			holder.replyView.setLongClickable(false);
			holder.footer = view.findViewById(R.id.sub_comment_footer);
			view.setTag(holder);
		} else {
			holder = (SubCommentViewHolder) view.getTag();
		}

		// Recycled rows change position, so the tag and listeners are set on every bind, not only
		// when the row is inflated.
		holder.container.setTag(position);
		holder.container.setOnClickListener(clickListener);
		holder.container.setOnLongClickListener(longClickListener);
		holder.divider.setTag(position);
		holder.divider.setOnClickListener(clickListener);

		holder.nameView.setText(item.name);
		holder.subNameView.setText(item.mname);
		// A reply with an empty mname hides this line; a null mname would throw here.
		holder.subNameView.setVisibility(item.mname.equals("") ? GONE : VISIBLE);
		holder.dateView.setText(item.timeInText);
		holder.contentView.setVisibility(item.top ? VISIBLE : GONE);
		// Items with a version above 0 show note and the rest show plain text, just as
		// formatComment builds a spannable only for a version above 0.
		holder.replyView.setText(item.version > 0 ? item.note : item.text);
		// The last row closes the list with a footer line.
		holder.footer.setVisibility(position == items.size() - 1 ? VISIBLE : GONE);
		// The placeholder is reset on every bind so a recycled row does not keep the previous
		// reply's avatar; the headTag(disId) tag marks which reply the avatar belongs to.
		holder.avatar.setImageDrawable(placeholder);
		holder.avatar.setTag(headTag(item.disId));
		return view;
	}

	@Override
	public final CharSequence formatComment(RichTextParser parser, ViewParams item) {
		return item.version > 0 ? parser.toSpannable(item.text) : null;
	}
}
