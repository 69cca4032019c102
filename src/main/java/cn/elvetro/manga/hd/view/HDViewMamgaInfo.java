package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;

/**
 * The chapters page of the detail screen: the manga's header (cover, title, author, rating,
 * description) above the chapter sections, each shown expanded as rows of chapter buttons. In
 * select mode a tap marks a chapter for download instead of opening it.
 */
public final class HDViewMamgaInfo extends RelativeLayout implements LifecycleView, PageLoadListener {
	ArrayList chapterItems;
	int columnCount;
	ChapterClickListener itemClickListener = new ChapterClickListener(this);
	MangaSelectListener selectListener;
	boolean selectMode = false;
	private int readChapter = -1;
	private ExpandableListView listView;
	private MangaInfoListAdapter adapter;
	private TextView titleView;
	private TextView authorView;
	private TextView popularView;
	private ImageView coverView;
	private RatingBar rateBar;
	private PageLoader coverLoader;

	public HDViewMamgaInfo(Context context) {
		super(context);
	}

	public HDViewMamgaInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		columnCount = getResources().getInteger(R.integer.hd_detail_chapter_columns);
		listView = (ExpandableListView) findViewById(R.id.chapterList);
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new GroupClickBlocker(this));
		adapter = new MangaInfoListAdapter(this);
	}

	/**
	 * The header goes above the chapters; its info panel holds the cover, title, author and rating.
	 */
	public final void setHeaderView(View header) {
		titleView = (TextView) header.findViewById(R.id.detail_title);
		authorView = (TextView) header.findViewById(R.id.detail_author);
		popularView = (TextView) header.findViewById(R.id.detail_popular);
		coverView = (ImageView) header.findViewById(R.id.detail_cover);
		rateBar = (RatingBar) header.findViewById(R.id.detail_rate);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
	}

	public final void setListener(MangaSelectListener listener) {
		selectListener = listener;
	}

	public final void setEditMode(boolean editMode) {
		selectMode = editMode;
	}

	public final void setSections(ArrayList sections) {
		chapterItems = sections;
	}

	/**
	 * Group clicks are blocked, so every section is kept expanded.
	 */
	public final void refreshSections() {
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			listView.expandGroup(i);
	}

	public final void setTitle(String name, boolean finished) {
		titleView.setText(finished ? getContext().getString(R.string.manga_title_finished, name) : name);
	}

	/**
	 * Tapping the author lists the author's other manga.
	 */
	public final void setAuthor(String author) {
		authorView.setText(author);
		authorView.setOnClickListener(new KeywordClickListener(this, author));
	}

	public final void setPopular(String popular) {
		popularView.setText(popular);
	}

	public final void setCover(String url) {
		if (url == null || url.length() == 0)
			return;
		if (coverLoader == null) {
			coverLoader = new PageLoader();
			coverLoader.setCacheDir(AppPaths.getLogoDir());
			coverLoader.init(1, this);
		}
		coverLoader.requestPage(0, url);
	}

	/**
	 * The rate runs 0 to 100 over five stars; a negative rate hides the stars.
	 */
	public final void setRate(int rate) {
		rateBar.setVisibility(rate < 0 ? View.INVISIBLE : View.VISIBLE);
		rateBar.setRating(rate / 20.0F);
	}

	public final void setReadChapter(int chapterId) {
		readChapter = chapterId;
	}

	/**
	 * In select mode a button shows whether it is picked, and only chapters without a download
	 * record can be picked; otherwise the last read chapter is marked.
	 */
	final void updateButton(int chapterId, Button button) {
		if (selectMode && selectListener != null) {
			button.setEnabled(selectListener.getSelectState(chapterId) == 0);
			button.setSelected(selectListener.isSelected(chapterId));
		} else {
			button.setEnabled(true);
			button.setSelected(chapterId == readChapter);
		}
	}

	@Override
	public final void onPageLoaded(int pageIndex, Bitmap bitmap) {
		if (bitmap != null && coverView != null)
			coverView.setImageBitmap(bitmap);
	}

	@Override
	public final View asView() {
		return this;
	}

	@Override
	public final void onVisibilityChanged(boolean shown) {
	}

	@Override
	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	public final void release() {
		if (coverLoader != null)
			coverLoader.release();
		coverLoader = null;
		selectListener = null;
		listView.setAdapter((android.widget.ExpandableListAdapter) null);
	}
}
