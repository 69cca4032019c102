/*
 * Popup that shows one discussion: a cover image, title, time, reply count and description.
 * setSize starts a DetailLoadTask for an id pair stored in width and height. setInfo then fills
 * the views from the result and requests the cover through a PageLoader, which calls back
 * onPageLoaded. Views are bound in onCreate, so setSize and setInfo need onCreate to have run. On
 * dismiss, or on cancelLoading, the task and the loader are stopped.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.CommentReply;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.DialogSizes;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.LinkClickMovement;
import cn.elvetro.manga.util.RichTextParser;

public final class MangaDetailDialog extends PopupMenuView implements
		RetryListener, PageLoadListener {
	
	/**
	 * Created in onCreate with this dialog as its PageLoadListener.
	 */
	PageLoader loader;
	private CommentReply info;
	private int width;
	private int height;
	/**
	 * True only after a successful load has filled the views. setSize uses it to decide whether to
	 * fetch again.
	 */
	boolean loaded;
	DetailLoadTask loadTask;
	HDViewLoadingBox loadingBox;
	private TextView titleView;

	/**
	 * Starts at Integer.MAX_VALUE so that computeWidth uses the standard dialog width until
	 * setMaxWidth lowers it.
	 */
	private int maxWidth;
	private Drawable placeholder;

	private ImageView cover;

	private TextView authorView;

	private TextView countView;

	private TextView descView;
	private RichTextParser textParser;

	public MangaDetailDialog(Context context) {
		super(context);
		this.loaded = false;
		this.maxWidth = 0x7fffffff;
		this.textParser = new RichTextParser();
	}

	/**
	 * Cancels any earlier task so that an older response cannot overwrite a newer request.
	 */
	private void loadDetails() {
		if (this.loadTask != null)
			this.loadTask.cancel(true);
		this.loadTask = new DetailLoadTask(this);
		this.loadTask.executeCompat(new Integer[] { width, height });
	}

	public final void setMaxWidth(int i) {
		this.maxWidth = i;
	}

	public final void setSize(int i, int j) {

		
		// Skips the reload only when the same nonzero pair is already fully loaded. Otherwise it
		// blanks every view and fetches again.
		if (width == 0 || height == 0 || width != i || height != j
				|| info == null || !loaded) {
			this.width = i;
			this.height = j;
			this.cover.setImageResource(R.drawable.cbg);
			this.titleView.setText("");
			this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			this.authorView.setText("");
			this.countView.setText("");
			this.descView.setText("");
			this.loadDetails();
		}
	}
	
	@Override
	public final void onPageLoaded(int j, Bitmap bitmap) {
		// Accepts only the bitmap keyed by the current height (the disId), so a late image from an
		// earlier request is ignored.
		if (j == height && bitmap != null) {
			cover.setImageBitmap(bitmap);
		}
	}

	public final void setInfo(CommentReply commentreply) {
		info = commentreply;
		// Replaces the requested pair with the ids from the reply, and these also key the cover
		// request below.
		width = ((CommentReply) (info)).parent;
		height = ((CommentReply) (info)).disId;
		cover.setImageResource(R.drawable.cbg);
		loader.requestPage(height, info.head);
		titleView.setText(info.name);
		// A non-empty tag shows the hd_v drawable to the left of the title. An empty tag removes
		// it.
		if (((CommentReply) (info)).tag.equals(""))
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		else
			titleView.setCompoundDrawablesWithIntrinsicBounds(placeholder, null,
					null, null);
		authorView.setText(info.timeText);
		countView.setText(getContext().getString(R.string.discussion_reply_count, Integer
				.valueOf(((CommentReply) (info)).disId)));
		// A nonzero unread count adds a group-count line before the text.
		String s = "";
		if (((CommentReply) (info)).unread != 0)
			s = (new StringBuilder()).append(s).append(
					getContext().getString(R.string.discussion_group_count,
							Integer.valueOf(((CommentReply) (info)).unread)))
					.toString();
		s = (new StringBuilder()).append(s).append(info.text).toString();
		// When version is positive, the text is parsed into spans, whose links work through
		// LinkClickMovement. Otherwise it shows as plain text.
		if (((CommentReply) (info)).version > 0)
			descView.setText(textParser.toSpannable(s));
		else
			descView.setText(s);
	}

	@Override
	protected final int computeWidth() {
		// The narrower of the 300 dialog size and maxWidth, minus 24dp on each side. For example,
		// with a size of 800, a maxWidth of 600 and 24dp equal to 36px, the result is 600 - 72 =
		// 528.
		return Math
				.min(DialogSizes
						.getDialogSize(getContext(), 300).width, maxWidth)
				- DisplayUtils.dipToPx(24, getContext()) * 2;
	}

	public final void cancelLoading() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (loadingBox != null) {
			HDViewLoadingBox box = loadingBox;
		}
		// Releases the loader rather than only clearing its queue as the dismiss listener does.
		if (loader != null)
			loader.release();
	}

	@Override
	public final void onRetry() {
		loadDetails();
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		setContentView(R.layout.hd_dialog_subcomment_info);
		placeholder = getContext().getResources().getDrawable(
				R.drawable.hd_v);
		cover = (ImageView) findViewById(R.id.cover);
		titleView = (TextView) findViewById(R.id.manga_detail_dialog_title_view);
		authorView = (TextView) findViewById(R.id.author_view);
		countView = (TextView) findViewById(R.id.count_view);
		descView = (TextView) findViewById(R.id.desc_view);
		descView.setMovementMethod(LinkClickMovement.getInstance());
		// Not focusable or clickable, so touches outside links do not select or highlight the
		// description.
		descView.setFocusable(false);
		descView.setClickable(false);
		descView.setLongClickable(false);
		loadingBox = (HDViewLoadingBox) findViewById(R.id.loading_box);
		loadingBox.setCallback(this);
		ViewGroup.LayoutParams layoutparams = loadingBox
				.getLayoutParams();
		// Sets a fixed 50dp height and a width of -1, which is MATCH_PARENT.
		layoutparams.height = DisplayUtils.dipToPx(50, getContext());
		layoutparams.width = -1;
		loadingBox.setLayoutParams(layoutparams);
		loadingBox.setBackgroundColor(getContext().getResources().getColor(
				R.color.hd_bg));
		loader = new PageLoader();
		loader.init(1, this);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Dismissing stops the task, the loading box and the image queue through
		// DetailDismissListener.
		setOnDismissListener(new DetailDismissListener(this));
	}
}
