/*
 * Rebuilds its rows from scratch on each setData: a heading, then one tappable TextView per
 * StringPair2. The key is the row's label, and the value, kept as the row's tag, is the URL that a
 * click opens.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.StringPair2;

/**
 * Footer of the chapter grid: the manga's related links (name and URL), each opened as a web
 * link.
 */
public class RecommendFooterView extends LinearLayout implements View.OnClickListener {
	public RecommendFooterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public final void setData(int mangaId, ArrayList relates) {
		// Clearing first makes repeated calls replace the rows instead of appending to them.
		removeAllViews();
		TextView title = new TextView(getContext());
		title.setText(R.string.detail_related_links);
		addView(title);
		for (Object o : relates) {
			StringPair2 link = (StringPair2) o;
			TextView item = new TextView(getContext());
			item.setText(link.key);
			item.setTag(link.value);
			item.setPadding(0, 12, 0, 12);
			item.setOnClickListener(this);
			addView(item);
		}
	}

	@Override
	public final void onClick(View v) {
		// The tag was set to the link's value in setData, and only link rows have this view as
		// their click listener, so the heading never gets here.
		new LinkAction(getContext(), LinkAction.TYPE_WEB, (String) v.getTag()).openUrl();
	}
}
