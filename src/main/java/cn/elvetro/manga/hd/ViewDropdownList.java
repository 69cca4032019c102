/*
 * Popup menu built on ViewPop that lists CodeMessage entries as tappable text rows with image
 * dividers between them. show creates a fresh vertical container each time and installs it as the
 * popup content, then attaches the fade animations; rows added earlier are not carried into the
 * new container, while the entries list still holds them. Each row's click goes to
 * DropdownItemClickListener with the entry's code, and that listener can reach the
 * DropdownListener through this view.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import cn.elvetro.manga.logic.CodeMessage;

public class ViewDropdownList extends ViewPop {

	public ViewDropdownList(Context context) {
		super(context);
	}

	public ViewDropdownList(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ViewDropdownList(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	DropdownListener listener;

	private LinearLayout container;
	/**
	 * Counts rows added since the last clear; it only decides whether a divider precedes the next
	 * row.
	 */
	private int separatorCount;
	/**
	 * Kept in insertion order, so getFirstEntry returns the earliest added entry.
	 */
	private ArrayList entries = new ArrayList();

	/**
	 * A duplicate id returns false and adds nothing. The container exists only after show, so show
	 * must come first. Every entry after the first gets a separator. clearEntries resets
	 * separatorCount, so the first entry after a clear gets none.
	 */
	public final boolean addEntry(int id, String s) {
		if (findEntry(id) != null)
			return false;

		CodeMessage code = new CodeMessage(id, s);
		// Adding entries a then b produces row a, a divider, then row b.
		if (this.separatorCount > 0) {
			LinearLayout lLayout = this.container;
			ImageView imgView = new ImageView(getContext());
			imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageDrawable(getResources().getDrawable(R.drawable.menu_separator));
			lLayout.addView(imgView);
		}
		entries.add(code);
		LinearLayout layout = container;
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.item_dropdown_list, null);
		view.setText(code.message);
		// The listener holds the entry's code rather than its position, so clicks still report the
		// right id when rows are added later.
		view.setOnClickListener(new DropdownItemClickListener(this, code.code));
		layout.addView(view);

		this.separatorCount++;
		return true;
	}

	public final void clearEntries() {
		// The container is null until the first show.
		if (this.container != null)
			this.container.removeAllViews();

		this.entries.clear();
		this.separatorCount = 0;
	}

	public final CodeMessage findEntry(int id) {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			CodeMessage item = (CodeMessage) it.next();
			if (item.code == id)
				return item;
		}
		return null;
	}

	public final CodeMessage getFirstEntry() {
		if (this.entries.size() <= 0)
			return null;

		return (CodeMessage) this.entries.get(0);
	}

	public final void setListener(DropdownListener l) {
		this.listener = l;
	}

	/**
	 * Loaded once per instance when the field initializers run, and reattached on every show.
	 */
	Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
	Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

	@Override
	public final boolean show() {
		// The base popup is shown first; the content and animations are set afterwards.
		super.show();

		this.container = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.container.setLayoutParams(params);
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setBackgroundColor(Color.WHITE);
		setContent(this.container);

		setShowAnimation(inAnimation);
		setHideAnimation(outAnimation);

		return true;
	}
}
