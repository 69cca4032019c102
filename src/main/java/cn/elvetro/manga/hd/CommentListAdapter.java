/*
 * Binds each entry of the owning list's comments field to a recycled item_comment row, choosing
 * the head loader, placeholder and listeners from whichever of the two lists the constructor
 * received. Heads are looked up in the loader by the writer's user id and requested from it on a
 * miss. The row and head views carry the position for the listeners. Counts follow the list's
 * current comments field on every call, so rows reflect an edit or replacement only after the list
 * notifies the adapter.
 */
package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.ViewParams;
import cn.elvetro.manga.util.LinkClickMovement;

/**
 * Rows of the phone comment lists, a manga's (ViewMangaCommentList) or an app's
 * (ViewAppCommentList): writer's head, name, time, text and reply count. The head view is tagged
 * "head_tag_<comment id>" so a head that loads later finds it. A tap on the row opens the replies,
 * a long press the comment's menu, a tap on the head the writer's page.
 */
final class CommentListAdapter extends BaseAdapter {
	private final ViewMangaCommentList mangaList;
	private final ViewAppCommentList appList;

	CommentListAdapter(ViewMangaCommentList list) {
		mangaList = list;
		appList = null;
	}

	CommentListAdapter(ViewAppCommentList list) {
		mangaList = null;
		appList = list;
	}

	/**
	 * Exactly one of mangaList and appList is non-null, so this reads whichever list owns the
	 * adapter.
	 */
	private List comments() {
		return mangaList != null ? mangaList.comments : appList.comments;
	}

	@Override
	public final int getCount() {
		// A list whose comments are not loaded yet (null) shows zero rows instead of failing.
		return comments() == null ? 0 : comments().size();
	}

	@Override
	public final Object getItem(int position) {
		return comments().get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// The movement method is set only when the row is inflated, because recycled rows keep
			// it.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
			((TextView) view.findViewById(R.id.comment_text)).setMovementMethod(LinkClickMovement.getInstance());
		}
		ViewParams item = (ViewParams) getItem(position);
		PageLoader loader = mangaList != null ? mangaList.imageCache : appList.imageLoader;
		Drawable placeholder = mangaList != null ? mangaList.placeholder : appList.placeholder;

		ImageView head = (ImageView) view.findViewById(R.id.comment_head);
		// The string tag lets a head that loads later find this view by comment id; the keyed tag
		// keeps the row position under the comment_head id.
		head.setTag(String.format("head_tag_%d", item.disId));
		head.setTag(R.id.comment_head, position);
		// On a cache hit the bitmap shows at once. On a miss the placeholder shows, and a request
		// is made only when the comment has a head URL, so comments without one keep the
		// placeholder.
		Bitmap bitmap = loader == null ? null : loader.getBitmap(item.userId);
		if (bitmap != null) {
			head.setImageBitmap(bitmap);
		} else {
			head.setImageDrawable(placeholder);
			if (loader != null && !TextUtils.isEmpty(item.head))
				loader.requestPage(item.userId, item.head);
		}
		((TextView) view.findViewById(R.id.comment_name)).setText(item.name);
		((TextView) view.findViewById(R.id.comment_time)).setText(item.timeInText);
		((TextView) view.findViewById(R.id.comment_text)).setText(item.version > 0 ? item.note : item.text);
		((TextView) view.findViewById(R.id.comment_replies)).setText(
				parent.getContext().getString(R.string.hdview_reply_btn_format, item.replyCount));

		// CommentClickListener reads this position tag to open the replies or the menu.
		view.setTag(position);
		if (mangaList != null) {
			view.setOnClickListener(mangaList.commentClickListener);
			view.setOnLongClickListener(mangaList.commentClickListener);
			head.setOnClickListener(mangaList.userClickListener);
		} else {
			view.setOnClickListener(appList.replyClickListener);
			view.setOnLongClickListener(appList.replyClickListener);
			head.setOnClickListener(appList.likeClickListener);
		}
		return view;
	}
}
