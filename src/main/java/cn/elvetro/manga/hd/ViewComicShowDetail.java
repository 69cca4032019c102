package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.LabelInfo;
import cn.elvetro.manga.logic.TitleInfo;

/**
 * The details of a comic show on ActivityComicShow: its dates, the way there and its ticket.
 */
public class ViewComicShowDetail extends LinearLayout {

	public ViewComicShowDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setText(int viewId, int formatId, Object... args) {
		((TextView) findViewById(viewId)).setText(getContext().getString(formatId, args));
	}

	/**
	 * ExhibitionResponse keeps the show's start and end times in lastUp and summary, its address
	 * in rawTitle, subway and bus routes in tagText and extraText; the goods' name in label and
	 * price in count.
	 */
	public final void bind(TitleInfo show, LabelInfo goods) {
		setText(R.id.comic_show_time, R.string.comic_show_time, show.lastUp, show.summary);
		setText(R.id.comic_show_address, R.string.comic_show_address, show.rawTitle);
		setText(R.id.comic_show_subway, R.string.comic_show_subway, show.tagText);
		setText(R.id.comic_show_bus, R.string.comic_show_bus, show.extraText);
		setText(R.id.comic_show_goods, R.string.comic_show_goods, goods.label, goods.count);
		setVisibility(VISIBLE);
	}
}
